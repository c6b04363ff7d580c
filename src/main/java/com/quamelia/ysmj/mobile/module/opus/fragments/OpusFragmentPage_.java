package com.quamelia.ysmj.mobile.module.opus.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quamelia.ysmj.R;

import me.maxwin.view.XListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of OpusFragmentPage that binds its views and click handlers. Create it through
 * builder() so the binding subclass is the one instantiated and the builder's arguments are
 * attached.
 */
@SuppressLint("InflateParams")
public final class OpusFragmentPage_ extends OpusFragmentPage
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public OpusFragmentPage_()
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // This fragment's notifier is installed only while init_ and super.onCreate run, so
        // listeners registered in that window attach to this fragment. The previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id)
    {
        // Returns null before onCreateView and after onDestroyView, so lookups outside that span
        // never reach a stale hierarchy.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // A view returned by the superclass wins. fragment_opush_layout is inflated only when it
        // returns null, with attachToRoot false because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container,
                savedInstanceState);
        if (contentView_ == null)
        {
            contentView_ = inflater.inflate(R.layout.fragment_opush_layout,
                    container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView()
    {
        // Cleared before super so findViewById stops returning views of the destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated and triggers onViewChanged, so fields are bound only once
        // the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    /**
     * An id missing from the layout leaves its field null, and click listeners are attached only
     * to buttons that were found. afterViews runs last, after every field has been assigned.
     */
    public void onViewChanged(HasViews hasViews)
    {
        errors_tip_body = (TextView) hasViews
                .findViewById(R.id.errors_tip_body);
        xListView = (XListView) hasViews.findViewById(R.id.xlistView);
        tv_opush_title = (TextView) hasViews.findViewById(R.id.tv_opush_title);
        loading_rl = hasViews.findViewById(R.id.loading_rl);
        error_reload_btn = (Button) hasViews.findViewById(R.id.error_reload_btn);
        loading_image = (ImageView) hasViews.findViewById(R.id.loading_image);
        error_body_rl = hasViews.findViewById(R.id.error_body_rl);
        rb_sort_rules_4 = (RadioButton) hasViews
                .findViewById(R.id.rb_sort_rules_4);
        btn_add_opush = (Button) hasViews.findViewById(R.id.btn_add_opush);
        loading_tip_body = (TextView) hasViews
                .findViewById(R.id.loading_tip_body);
        rb_sort_rules_3 = (RadioButton) hasViews.findViewById(R.id.rb_sort_rules_3);
        rb_sort_rules_1 = (RadioButton) hasViews.findViewById(R.id.rb_sort_rules_1);
        btn_filter = (Button) hasViews.findViewById(R.id.btn_filter);
        rb_sort_rules_2 = (RadioButton) hasViews.findViewById(R.id.rb_sort_rules_2);
        icon_top = (ImageButton) hasViews.findViewById(R.id.icon_top);
        if (btn_filter != null)
        {
            btn_filter.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View view)
                {
                    OpusFragmentPage_.this.btnFilterClick();
                }
            });
        }
        if (btn_add_opush != null)
        {
            btn_add_opush.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View view)
                {
                    OpusFragmentPage_.this.click_btn_add_opush();
                }
            });
        }
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, OpusFragmentPage>
    {

        @Override
        public OpusFragmentPage build()
        {
            // The builder's collected args become this fragment's arguments.
            OpusFragmentPage_ fragment_ = new OpusFragmentPage_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
