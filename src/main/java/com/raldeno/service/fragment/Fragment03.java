/*
 * Inflates the fragment03 page and lets slide(v) fade its root RelativeLayout. Its tv_jinru text
 * opens MainActivity and finishes the activity that hosts these pages.
 */
package com.raldeno.service.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeno.service.R;
import com.raldeno.service.activty.MainActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Fragment03 extends Fragment {
	
	private RelativeLayout fg3;
	
	/**
	 * Filled by x.view().inject in onCreateView, so it is null until that call has run.
	 */
	@ViewInject(R.id.tv_jinru)
	private TextView textview;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment03, null);
		fg3 = (RelativeLayout) view.findViewById(R.id.fg3);
		x.view().inject(this,view);
		// The listener can only be attached after inject, because textview is still null before
		// it.
		textview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),MainActivity.class);
				startActivity(intent);
				// Finishing the host removes it from the back stack, so pressing Back in
				// MainActivity does not return to these pages.
				getActivity().finish();
			}
		});
		return view;
	}
	
	public void slide(float v) {
		// Same alpha range as the other pages: 0 hides the root and 1 shows it fully. It needs
		// onCreateView to have set fg3 first.
		fg3.setAlpha(v);
	}
}
