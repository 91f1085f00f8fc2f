/*
 * Shows a three-entry menu whose labels come from a string-array resource. Tapping a row adds the
 * asset list, the liability list or the result screen into homeContainer through
 * HomeActivity.addFragment. newInstance keeps one static instance and returns it on every later
 * call. The inner AssetDebitAdapter reads dataArr, which onCreateView fills before attaching the
 * adapter.
 */
package drive.pi.home.assetdebit;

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
import drive.pi.model.BaseFragment;

import specter.pi.law.R;

public class AssetDebitMain extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Filled in onCreateView before the adapter is attached. getCount reads its length with no
     * null check, so the adapter must only be used after this is set.
     */
    String[] dataArr;

    static  AssetDebitMain fragment;

    /**
     * Creates the instance only on the first call and returns the same object after that. Neither
     * parameter is used.
     */
    public static AssetDebitMain newInstance(String param1, String param2) {
        if (fragment == null) {
            fragment = new AssetDebitMain();
        }

        return fragment;
    }

    public AssetDebitMain() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_asset_debit_main, container, false);
        ListView listView   = (ListView)view.findViewById(R.id.assetDebitMainLV);
        dataArr = getActivity().getResources().getStringArray(R.array.assetDebitArr);
        AssetDebitAdapter homeAdapter = new AssetDebitAdapter();
        listView.setAdapter(homeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // Clicks are handled only while the fragment is visible or its menu is marked
                 // visible.
                 if(isMenuVisible() || isVisible())
                 {
                     // Position 0 opens AssetsList for assets (true), 1 opens it for liabilities
                     // (false), and 2 opens the result fragment with two empty strings. Any other
                     // position does nothing. All of them go through the child fragment manager
                     // into homeContainer.
                     switch (position){
                    case 0:
                        ((HomeActivity)getActivity()).addFragment(getChildFragmentManager(), AssetsList.newInstance(true),R.id.homeContainer,0);
                        break;
                     case 1:
                         ((HomeActivity)getActivity()).addFragment(getChildFragmentManager(), AssetsList.newInstance(false),R.id.homeContainer,0);
                         break;

                     case 2:
                         ((HomeActivity)getActivity()).addFragment(getChildFragmentManager(), AssetDebitResultFragment.newInstance("",""),R.id.homeContainer,0);
                         break;

                    default:

                        break;
                }
                 }
            }
        });
        return view;
    }
  class AssetDebitAdapter extends BaseAdapter {
    LayoutInflater mLayoutInflater = null;
    public AssetDebitAdapter() {
        mLayoutInflater = LayoutInflater.from(getActivity());
    }

    @Override
    public int getCount() {
        return dataArr.length;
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
        ViewHolder viewHolder = null;
        // A new row is inflated and its views are cached in a ViewHolder stored as the tag. A
        // recycled row reads that holder back.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.home_list_item, null);

            viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
            viewHolder.imageView = (ImageView)convertView.findViewById(R.id.iconImage);
            convertView.setTag(viewHolder);

        }
        else{
            viewHolder = (ViewHolder)convertView.getTag();
        }


        // Text and icon are reset on every call so recycled rows don't keep data from their
        // previous position.
        viewHolder.textView.setText(dataArr[position]);
        // Positions 0, 1 and 2 each get their own icon. Any position beyond 2 gets the information
        // icon.
        switch (position){
            case 0:
                viewHolder.imageView.setBackgroundResource( R.drawable.asset_icon);
                break;
            case 1:
                viewHolder.imageView.setBackgroundResource(R.drawable.debit_icon);
                break;
            case 2:
                viewHolder.imageView.setBackgroundResource(R.drawable.asset_debit_icon);
                break;

            default:
                viewHolder.imageView.setBackgroundResource(R.drawable.information_icon);
                break;

        }
        return convertView;
    }
    /**
     * Caches the row's text and icon views so they are looked up once per inflated row.
     */
    class ViewHolder {
        TextView textView;
        ImageView imageView;
    }
}
}
