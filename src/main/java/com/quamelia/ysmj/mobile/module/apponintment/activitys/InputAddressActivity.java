/*
 * Screen for entering a service address, prefilled from the "address" extra. A list of earlier
 * addresses loads in the background. Tapping a listed address, or pressing the title bar's right
 * button with non-empty text, returns that text to the caller under the key "address" with result
 * code 993 and closes the screen.
 */
package com.quamelia.ysmj.mobile.module.apponintment.activitys;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.apponintment.adapters.AddressAdapter;
import com.quamelia.ysmj.mobile.module.apponintment.entitys.Address;
import com.quamelia.ysmj.mobile.module.apponintment.response.GetOrderAddressResponse;
import com.quamelia.ysmj.mobile.module.apponintment.tasks.GetOrderAddressTask;
import com.quamelia.ysmj.mobile.module.main.activitys.BaseActivity;
import com.google.inject.Inject;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.utils.Tips;

@EActivity(R.layout.activity_booking_address_layout)
@RoboGuice
public class InputAddressActivity extends BaseActivity {

	@ViewById(R.id.et_address)
	protected EditText et_address;

	@Extra("address")
	protected String address;

	private AddressAdapter addressAdapter;

	@ViewById(R.id.lv_history_addres)
	protected ListView lv_history_addres;

	@Inject
	private Context context;

	/**
	 * AndroidAnnotations calls this after view injection, so et_address, lv_history_addres and the
	 * extra are already set here.
	 */
	@AfterViews
	protected void afterViews() {
		initTitleBar();
		setTitleText("上门地址");
		right_btn.setText("完成");
		if (!TextUtils.isEmpty(address)) {
			et_address.setText(address);
		}

		// Starts empty; the list shows nothing until the address request returns.
		addressAdapter = new AddressAdapter(context, new ArrayList<Address>());
		lv_history_addres.setAdapter(addressAdapter);

		lv_history_addres.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AddressAdapter adapter = (AddressAdapter) parent.getAdapter();
				Address address = adapter.getItem(position);
				Intent data = new Intent();
				data.putExtra("address", address.getAddress());
				// Both return paths use code 993 and the same extra key, so the caller handles a
				// picked and a typed address alike.
				setResult(993, data);
				finish();
			}
		});

		right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty does not trim, so text made only of spaces passes this check
				// and is returned.
				if (TextUtils.isEmpty(et_address.getText().toString())) {
					Tips.tipLong(context, "请输入详细地址");
				} else {
					Intent data = new Intent();
					data.putExtra("address", et_address.getText().toString());
					setResult(993, data);
					finish();
				}
			}
		});

		GetOrderAddressTask getOrderAddressTask = roboguice.RoboGuice.getInjector(
				context).getInstance(GetOrderAddressTask.class);
		getOrderAddressTask
				.execute(
						new AsyncTaskHandlerImpl<Void, Void, GetOrderAddressResponse>() {

							@Override
							public void onTaskFinish(
									GetOrderAddressResponse result) {
								// The list is replaced only when the result holds at least one
								// address; a null or empty result leaves it as it was.
								if (result != null && result.getList() != null
										&& !result.getList().isEmpty()) {
									addressAdapter.clear();
									for (Address address : result.getList()) {
										addressAdapter.add(address);
									}
									addressAdapter.notifyDataSetChanged();
								}
							}

						});
		tasks.add(getOrderAddressTask);
	}

}
