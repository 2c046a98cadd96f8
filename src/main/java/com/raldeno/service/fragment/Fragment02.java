/*
 * Inflates the fragment02 page and keeps its root RelativeLayout in fg2, so that slide(v) can fade
 * that root while the page is shown.
 */
package com.raldeno.service.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.raldeno.service.R;

import org.xutils.x;

public class Fragment02 extends Fragment {
	
	private RelativeLayout fg2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment02, null);
		fg2 = (RelativeLayout) view.findViewById(R.id.fg2);
		x.view().inject(this,view);
		return view;
	}

	public void slide(float v) {
		// v goes straight to setAlpha: 0 is fully transparent and 1 is opaque. fg2 is set only in
		// onCreateView, so calling slide before then throws NullPointerException.
		fg2.setAlpha(v);
	}
}
