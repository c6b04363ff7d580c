/*
 * Empty deprecated fragment whose whole content is view_user_login_layout, inflated through the
 * subclass AndroidAnnotations generates for @EFragment.
 */
package com.quamelia.ysmj.mobile.module.user.fragments;

import android.support.v4.app.Fragment;

import com.quamelia.ysmj.R;

import org.androidannotations.annotations.EFragment;

@Deprecated
@EFragment(R.layout.view_user_login_layout)
public class LoginFragment extends Fragment{
}
