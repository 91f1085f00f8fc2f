/*
 * Shows a list of review sites whose rows come from a string-array resource, each with an icon
 * picked by its position. Tapping one of the first three rows opens a WebFragment for a fixed URL
 * constant through HomeActivity.addFragment. The static array mHomeArr is filled in onCreateView
 * and read by the inner HomeAdapter for both the row count and the row text. HomeAdapter recycles
 * row views through a ViewHolder kept in each row's tag.
 */
package drive.pi.home;

import android.os.Bundle;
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
import drive.pi.model.BaseFragment;
import drive.pi.util.Constants;

import specter.pi.law.R;

public class ReviewUsFragment extends  BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled in onCreateView and read by HomeAdapter. Because it is static, every instance of this
     * fragment shares it.
     */
    private static String mHomeArr[];
    ListView mHomeLV;

    public ReviewUsFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, because the list content comes entirely from resources when the view is
     * created.
     */
    public static ReviewUsFragment newInstance() {
        ReviewUsFragment fragment = new ReviewUsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The false flag keeps the layout detached, since the fragment manager attaches the
        // returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        HomeActivity parentActivity = (HomeActivity)getActivity();

        // Publishes the current activity into HomeActivity's static context before the list is
        // built.
        HomeActivity.mContext = getActivity();
        // Loaded before the adapter is attached, so the first layout pass already sees every row.
        mHomeArr = getResources().getStringArray(R.array.reviewUsArr);
        mHomeLV   = (ListView)  view.findViewById(R.id.homeList);
        HomeAdapter adapter = new HomeAdapter();
        mHomeLV.setAdapter(adapter);
        mHomeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 0, 1 and 2 open a page, and taps on any later row match no
                // branch. Each opens a WebFragment for its URL constant, added through this
                // fragment's child fragment manager into homeContainer.
                if(position == 0 ){
                    ((HomeActivity)getActivity()).addFragment(getChildFragmentManager(), WebFragment.newInstance(Constants.GOOGLE_URL),R.id.homeContainer,0);
                }
                else if(position == 1){
                    ((HomeActivity)getActivity()).addFragment(getChildFragmentManager(), WebFragment.newInstance(Constants.YELP_URL),R.id.homeContainer,0);
                }
                else if(position == 2){
                    ((HomeActivity)getActivity()).addFragment(getChildFragmentManager(), WebFragment.newInstance(Constants.AVVO_URL),R.id.homeContainer,0);
                }
            }
        });
        return view;
    }


    class HomeAdapter extends BaseAdapter {

        LayoutInflater mLayoutInflater;

        public HomeAdapter() {
            mLayoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // Returns 0 while the array is still unloaded, so an early layout shows an empty list
            // instead of failing.
            return mHomeArr != null ? mHomeArr.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item object and no id; the click handler works only from the position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its two child views are looked up once and stored as the
            // tag. A recycled row gets them back from that tag.
            if(convertView == null){
                convertView = mLayoutInflater.inflate(R.layout.contact_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.textView= (TextView) convertView.findViewById(R.id.textView);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iconImage);
                convertView.setTag(viewHolder);
            }
            else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The text is set on every call because a recycled row still shows the text of its
            // previous position.
            viewHolder.textView.setText(mHomeArr[position]);
            // Positions 0 to 6 map to fixed drawables, with 2 and 3 sharing one and 4 and 5
            // sharing another. Any position above 6 gets the information icon. The background is
            // always reset so a recycled row never keeps a stale icon.
            switch (position){
                case 0:
                    viewHolder.imageView.setBackgroundResource(R.drawable.google_plus);
                    break;
                case 1:
                    viewHolder.imageView.setBackgroundResource(R.drawable.yelp_icon);
                    break;
                case 2:
                    viewHolder.imageView.setBackgroundResource(R.drawable.avvo_logo);
                    break;
                case 3:
                    viewHolder.imageView.setBackgroundResource(R.drawable.avvo_logo);
                    break;

                case 4:
                    viewHolder.imageView.setBackgroundResource(R.drawable.contactus7);
                    break;

                case 5:
                    viewHolder.imageView.setBackgroundResource(R.drawable.contactus7);
                    break;
                case 6:
                    viewHolder.imageView.setBackgroundResource(R.drawable.pintrest_icon);
                    break; default:
                viewHolder.imageView.setBackgroundResource(R.drawable.information_icon);
                break;

            }
            return convertView;
        }

        /**
         * Caches the row's text and icon views so getView avoids repeated findViewById calls.
         */
        class ViewHolder{
            TextView textView;
            ImageView imageView;
        }
    }

}
