/*
 * Shows a list of impact-detection options taken from a string array resource and, on a tap,
 * either opens a web page fragment inside the host HomeActivity or starts a contact or status
 * activity. newInstance hands out one cached instance held in a static field. onCreateView fills
 * the static mHomeArr, which the inner adapter then reads for its row count and row text, so the
 * view must be created before the list asks the adapter for data. On each resume or reloadData
 * call it shows the host's title bar and stores the activity in HomeActivity.mContext. Every cast
 * assumes the host activity is a HomeActivity.
 */
package drive.pi.impactdetect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import drive.pi.HomeActivity;
import drive.pi.WebFragment;
import drive.pi.impactdetect.mycontact.EmergencyContactActivity;
import drive.pi.impactdetect.mycontact.MyContactActivity;
import drive.pi.model.BaseFragment;
import drive.pi.util.Constants;

import specter.pi.law.R;

public class AutomaticImpactMainFragment extends BaseFragment {

	private static final String ARG_COLUMN_COUNT = "column-count";
	static AutomaticImpactMainFragment fragment = null;
	static boolean mIsHome;
	private static String[] mHomeArr = null;
	ListView mHomeLV;
	ActionBar mActionBar;
	FragmentManager fragmentManager;

	public AutomaticImpactMainFragment() {
	}

	/**
	 * After the first call every caller gets the same object, because nothing in this class clears
	 * the static field.
	 */
	public static AutomaticImpactMainFragment newInstance() {
		if (fragment == null)
			fragment = new AutomaticImpactMainFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A string array passed under ARG_COLUMN_COUNT lasts only until onCreateView, which
		// replaces mHomeArr with the resource array.
		if (getArguments() != null) {
			mHomeArr = getArguments().getStringArray(ARG_COLUMN_COUNT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_item_list, container,
				false);
		TextView titleTV = (TextView) view.findViewById(R.id.titleTV);
		titleTV.setText("Automatic Car Accident Detection");
		// Stored again here and on every resume, so the static context tracks whichever activity
		// last showed this fragment.
		HomeActivity.mContext = getActivity();
		mActionBar = ((HomeActivity) getActivity()).getSupportActionBar();

		// This array sets both how many rows appear and which position each label has; the click
		// switch and the icon switch are keyed to these same positions.
		mHomeArr = getActivity().getResources().getStringArray(R.array.impactArr);

		mHomeLV = (ListView) view.findViewById(R.id.homeList);
		HomeAdapter homeAdapter = new HomeAdapter();
		fragmentManager = getChildFragmentManager();
		mHomeLV.setAdapter(homeAdapter);

		mHomeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only positions 0 to 4 have actions, so a tap on any later row does nothing; for
				// example, a tap on row 5 falls through the switch.
				switch (position) {

				case 0:
					((HomeActivity)getActivity()).addFragment(WebFragment.newInstance(getString(R.string.accidentDetectionHow)));
					break;

				case 1:
					startActivity(new Intent(getActivity(), EmergencyContactActivity.class));
					break;
				case 2:
					Intent intent = new Intent(getActivity(), MyContactActivity.class);
					// Passes false so MyContactActivity can tell it was opened from this menu and
					// not from the launch flow that sets the same key.
					intent.putExtra(Constants.FROMSPLASH,false);
					startActivity(intent);
					break;

				case 3:
					startActivity(new Intent(getActivity(), ImpactStatusActivity.class));
					break;
				case 4:
					((HomeActivity)getActivity()).addFragment(WebFragment.newInstance(getString(R.string.accidentDetectionDisclaimer)));
					break;
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		((HomeActivity) getActivity()).showTitleBar();
		HomeActivity.mContext = getActivity();
	}

	@Override
	public void reloadData() {
		super.reloadData();
		((HomeActivity) getActivity()).showTitleBar();
		HomeActivity.mContext = getActivity();
	}

	class HomeAdapter extends BaseAdapter {

		public HomeAdapter() {
		}

		LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());

		@Override
		public int getCount() {
			// Throws a NullPointerException if mHomeArr has not been set yet, which is why the
			// array is loaded before the adapter is attached.
			return mHomeArr.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = null;
			ViewHolder viewHolder;
			// A recycled row reuses the holder stored in its tag, so findViewById runs only when a
			// new row is inflated.
			if (convertView == null) {

				itemView = mLayoutInflater.inflate(R.layout.home_list_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) itemView
						.findViewById(R.id.textView);
				viewHolder.imageView = (ImageView) itemView
						.findViewById(R.id.iconImage);
				itemView.setTag(viewHolder);
			} else {
				itemView = convertView;
				viewHolder = (ViewHolder) itemView.getTag();
			}
			viewHolder.textView.setText(mHomeArr[position]);
			// Icons are chosen by position, not by label: rows 0 to 4 get the detection images,
			// and rows 5 to 12 reuse home images or the question mark. A row past 12 keeps
			// whatever background its recycled view last had.
			switch (position) {
			case 0:
				viewHolder.imageView
						.setBackgroundResource(R.drawable.detection1);
				break;
			case 1:
				viewHolder.imageView
						.setBackgroundResource(R.drawable.detection2);
				break;
			case 2:
				viewHolder.imageView
						.setBackgroundResource(R.drawable.detection3);
				break;
			case 3:
				viewHolder.imageView
						.setBackgroundResource(R.drawable.detection4);
				break;
			case 4:
				viewHolder.imageView
						.setBackgroundResource(R.drawable.detection5);
				break;

			case 5:
				viewHolder.imageView.setBackgroundResource(R.drawable.home4);
				break;
			case 6:
				viewHolder.imageView.setBackgroundResource(R.drawable.home5);
				break;

			case 7:
				viewHolder.imageView.setBackgroundResource(R.drawable.home5);
				break;

			case 8:
				viewHolder.imageView.setBackgroundResource(R.drawable.home6);
				break;

			case 9:
				viewHolder.imageView.setBackgroundResource(R.drawable.home6);
				break;

			case 10:
				viewHolder.imageView.setBackgroundResource(R.drawable.home6);
				break;

			case 11:
				viewHolder.imageView.setBackgroundResource(R.drawable.home6);
				break;

			case 12:
				viewHolder.imageView
						.setBackgroundResource(R.drawable.questionmark);
				break;

			}
			return itemView;
		}

		/**
		 * No item objects or stable ids are provided; the click listener works from the position
		 * alone.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			TextView textView;
			ImageView imageView;
		}

	}
}
