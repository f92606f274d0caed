/*
 * Intro slide whose button does the same as the last slide's. It clears the first-in preference,
 * opens SelectSubjectActivity and finishes the hosting activity, letting users skip the remaining
 * slides.
 */
package com.allenex.app.bookqa.view.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.view.book.SelectSubjectActivity;

public class FourSlide extends Fragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.intro_slide_4, container, false);
		Button button = (Button)v.findViewById(R.id.guide4_bt);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Written before navigating, so the value is stored whichever slide the user
				// leaves from.
				SharedPrefHelper.getInstance().setFirstIn(false);
				Intent intent = new Intent(getActivity(),SelectSubjectActivity.class);
				startActivity(intent);
				// Finishing the host keeps back from SelectSubjectActivity from returning to the
				// intro.
				getActivity().finish();
			}
		});
		return v;
	}

}
