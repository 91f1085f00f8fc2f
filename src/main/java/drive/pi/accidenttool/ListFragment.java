/*
 * Lists accident photos or videos by name and thumbnail, and opens the tapped one in another app
 * through an ACTION_VIEW intent with a file URI. The entries arrive through the static mDataArr
 * that newInstance sets, so newInstance must run before the view is built. ListAdapter reads that
 * same field for its rows, and the click handler reads it for each entry's path and media type.
 */
package drive.pi.accidenttool;

import android.content.ActivityNotFoundException;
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

public class ListFragment extends BaseFragment {

    /**
     * Static and shared by all instances, so the latest newInstance call decides what every
     * ListFragment shows.
     */
    static ArrayList<AccidentImageData> mDataArr;
    ListAdapter mListAdapter;

    public static ListFragment newInstance(ArrayList<AccidentImageData> dataArr) {
        ListFragment fragment = new ListFragment();
        // Stores the caller's list reference. If the caller later sets its own field to null or to
        // a new list, this one is unchanged.
        mDataArr = dataArr;
        return fragment;
    }

    /**
     * Public no-argument constructor, which the framework uses when it re-creates the fragment.
     */
    public ListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        ListView listView = (ListView) view.findViewById(R.id.listView);
        mListAdapter = new ListAdapter();
        listView.setAdapter(mListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("file://" + mDataArr.get(position).path);
                if (mDataArr.get(position).isVideo) {
                    intent.setDataAndType(uri, "video/*");
                } else {
                    intent.setDataAndType(Uri.parse("file://" + mDataArr.get(position).path), "image/*");
                }
                // If no installed app handles the type, startActivity throws
                // ActivityNotFoundException, and the user is told so.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showMessage("No app can open this file");
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mDataArr is static and shared. Only a fragment that is being removed clears it; one
        // destroyed to be re-created, e.g. on rotation, leaves it for the restored instance.
        if (isRemoving())
            mDataArr = null;
    }

    class ListAdapter extends BaseAdapter {
        LayoutInflater layoutInflater;

        ListAdapter() {
            layoutInflater = LayoutInflater.from(getActivity());
        }
        @Override
        public int getCount() {
            // A null list shows as an empty list rather than failing.
            return mDataArr != null ? mDataArr.size() : 0;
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

            ViewHolder holder = null;
            View newView = convertView;

            if (convertView == null) {
                holder = new ViewHolder();

                LayoutInflater layoutInflater = this.layoutInflater;
                newView = layoutInflater.inflate(R.layout.accident_list_item, null);

                // The text id is taken from another package's R class, so accident_list_item must
                // contain a view with that id.
                holder.text = (TextView) newView.findViewById(com.pushwoosh.R.id.text);
                holder.image = (ImageView) newView.findViewById(R.id.image);
                newView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The name and thumbnail are read by position from the shared list; a null thumbnail
            // leaves the image empty.
            if(mDataArr != null) {
                holder.text.setText(mDataArr.get(position).name);
                holder.image.setImageBitmap(mDataArr.get(position).thumbnail);
            }

            return newView;
        }


        class ViewHolder {
            TextView text;
            ImageView image;
        }
    }
}
