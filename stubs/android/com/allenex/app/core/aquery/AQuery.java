// Stand-in for the maker's core library class com.allenex.app.core.aquery.AQuery: hands everything on to
// android-query's AbstractAQuery.
package com.allenex.app.core.aquery;

import android.app.Activity;
import android.view.View;

import com.androidquery.AbstractAQuery;

public class AQuery extends AbstractAQuery<AQuery> {

	public AQuery(Activity act) {
		super(act);
	}

	// Public: AbstractAQuery.create(View) finds this constructor by reflection.
	public AQuery(View root) {
		super(root);
	}
}
