/*
 * Shows a list of how-to topics and opens a web page for the one the user taps. onCreateView loads
 * the topic titles and a parallel array of URLs from resources, binds the titles through the inner
 * adapter, and on a tap passes the URL at the same position to a WebFragment. That WebFragment is
 * added in this fragment's child fragment manager. The sign-in button in the list layout is hidden
 * on this screen.
 */
package drive.pi.mydata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import drive.pi.HomeActivity;
import drive.pi.WebFragment;
import drive.pi.model.BaseFragment;

import specter.pi.law.R;

public class HowToMyDataFrag extends BaseFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Static and replaced by each newInstance call, so it refers to the most recently made
     * instance, whichever one is on screen.
     */
    static HowToMyDataFrag fragment;
    ListView mHomeLV;
    /**
     * Parallel arrays: the title at index i is shown in row i, and the URL at index i opens when
     * that row is tapped. The URL array therefore needs at least as many entries as the title
     * array.
     */
    private String[] mHomeArr, mUrlArr;
    static Button mSigninBtn;

    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;

    public static HowToMyDataFrag newInstance() {
        fragment = new HowToMyDataFrag();
        return fragment;
    }

    public HowToMyDataFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any array taken from the arguments is replaced in onCreateView by the resource array, so
        // the list shows the resource titles either way.
        if (getArguments() != null) {
            mHomeArr = getArguments().getStringArray(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // Points the activity's shared context at this fragment's activity; reloadData sets it
        // again when this screen is reloaded.
        homeActivity.mContext = getActivity();
        mSharedPreferences = getActivity().getSharedPreferences("DivorceSharedPref", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mHomeArr = getResources().getStringArray(R.array.howToMyDataArr);
        mUrlArr = getResources().getStringArray(R.array.myDataHowToUseUrlArr);
        mHomeLV = (ListView) view.findViewById(R.id.homeList);
        mSigninBtn = (Button) view.findViewById(R.id.signinBtn);
        HomeAdapter homeAdapter = new HomeAdapter();
        mHomeLV.setAdapter(homeAdapter);

        mHomeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The row position indexes mUrlArr directly, because getItem and getItemId carry no
            // data. The WebFragment is placed in homeContainer through the child fragment manager.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((HomeActivity) getActivity()).addFragment(getChildFragmentManager(), WebFragment.newInstance(mUrlArr[position]), R.id.homeContainer, 1);
            }
        });
        // This screen offers no sign-in, so the button that comes with the layout is hidden each
        // time the view is created.
        mSigninBtn.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void reloadData() {
        super.reloadData();
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.mContext = getActivity();

    }

    /**
     * Adapter that reads the outer mHomeArr. getItem returns null and getItemId returns 0 for
     * every row, so callers must work from the position.
     */
    class HomeAdapter extends BaseAdapter {

        LayoutInflater mLayoutInflater;

        public HomeAdapter() {
            mLayoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {

            // mHomeArr is loaded in onCreateView before setAdapter, so it is set by the time the
            // list asks for the count.
            return mHomeArr.length;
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

            // A recycled row carries its ViewHolder as a tag, so findViewById runs only when a row
            // is first inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.home_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iconImage);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textView.setText(mHomeArr[position]);

            // Rows 0 to 3 show the question-mark icon, and any later row shows the information
            // icon. For example, a fifth title at position 4 gets information_icon.
            switch (position) {
                case 0:
                    viewHolder.imageView.setBackgroundResource(R.drawable.questionmark);
                    break;
                case 1:
                    viewHolder.imageView.setBackgroundResource(R.drawable.questionmark);
                    break;
                case 2:
                    viewHolder.imageView.setBackgroundResource(R.drawable.questionmark);
                    break;
                case 3:
                    viewHolder.imageView.setBackgroundResource(R.drawable.questionmark);
                    break;

                default:
                    viewHolder.imageView.setBackgroundResource(R.drawable.information_icon);
                    break;
            }

            return convertView;
        }

        class ViewHolder {

            TextView textView;
            ImageView imageView;

        }
    }

}
