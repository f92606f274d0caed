/*
 * Last intro slide. Its start button clears the first-in preference, opens SelectSubjectActivity
 * and finishes the hosting intro activity.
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

public class FiveSlide extends Fragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.intro_slide_5, container, false);
		Button button = (Button)v.findViewById(R.id.guide5_bt_start);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The preference is written before leaving, so the new value is stored even though
				// the activity is finished just below.
				SharedPrefHelper.getInstance().setFirstIn(false);
				Intent intent = new Intent(getActivity(),SelectSubjectActivity.class);
				startActivity(intent);
				// Finishing the host removes the intro from the back stack, so back from
				// SelectSubjectActivity does not return here.
				getActivity().finish();			
			}
		});
		return v;
	}

}
