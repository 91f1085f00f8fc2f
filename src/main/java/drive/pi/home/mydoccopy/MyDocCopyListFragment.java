/*
 * Shows a list of AccidentImageData entries, each row with its name and thumbnail, and opens the
 * tapped entry in a viewer app. The list is set by newInstance and dropped in onDestroy; the
 * adapter treats a null list as empty.
 */
package drive.pi.home.mydoccopy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import drive.pi.model.AccidentImageData;
import drive.pi.model.BaseFragment;

import java.util.ArrayList;

import specter.pi.law.R;

public class MyDocCopyListFragment extends BaseFragment {
	/**
	 * Set only by newInstance; null after onDestroy or when the fragment was constructed any other
	 * way.
	 */
	ArrayList<AccidentImageData> mDataArr;

	public MyDocCopyListFragment() {
	}

	ListAdapter mListAdapter;

	public static MyDocCopyListFragment newInstance(
			ArrayList<AccidentImageData> dataArr) {
		MyDocCopyListFragment fragment = new MyDocCopyListFragment();
		// The list is kept in a field, not in the fragment arguments, so it is not restored if the
		// fragment is recreated by the system.
		fragment.mDataArr = dataArr;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		mListAdapter = new ListAdapter();
		listView.setAdapter(mListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				
				Intent intent = new Intent(Intent.ACTION_VIEW);

				Uri videoCaptured = Uri.parse("file://" + mDataArr.get(position).path);

				if (mDataArr.get(position).isVideo) {
					intent.setDataAndType(videoCaptured, "video/*");
				} else {
					intent.setDataAndType(
							Uri.parse("file://" + mDataArr.get(position).path), "image/*");
				}

				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the list makes getCount return 0 and getView skip binding.
		mDataArr = null;
	}

	class ListAdapter extends BaseAdapter {
		LayoutInflater layoutInflater;

		ListAdapter() {
			this.layoutInflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			if (mDataArr != null) {
				return mDataArr.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;

			// A row is inflated and its text and image views cached only when there is no view to
			// recycle.
			if (convertView == null) {
				holder = new ViewHolder();

				v = layoutInflater.inflate(R.layout.accident_list_item, null);

				holder.text = (TextView) v.findViewById(R.id.text);
				holder.image = (ImageView) v.findViewById(R.id.image);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// Name and thumbnail are taken directly from the entry; a null thumbnail clears the
			// row's image.
			if (mDataArr != null) {
				holder.text.setText(mDataArr.get(position).name);
				holder.image.setImageBitmap(mDataArr.get(position).thumbnail);
			}

			return v;
		}

		class ViewHolder {
			TextView text;
			ImageView image;
		}

	}

}
