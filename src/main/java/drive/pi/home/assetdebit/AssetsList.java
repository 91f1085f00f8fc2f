/*
 * Lists either assets or liabilities for two owners side by side, choosing which from a boolean
 * argument. Owner code 0 fills the husband list and 1 the wife list, and the Cost values of each
 * list are summed into its total label. Tapping a row opens AddAsset in edit mode with that entry,
 * and the add button opens it empty. onResume and reloadData query the database again and attach
 * new adapters, so changes made elsewhere appear when the screen comes back or a refresh is
 * requested.
 */
package drive.pi.home.assetdebit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import drive.pi.HomeActivity;
import drive.pi.model.AssetDebit;
import drive.pi.model.BaseFragment;
import drive.pi.persistant.AssetDebitDB;

import java.util.ArrayList;
import java.util.List;

import specter.pi.law.R;

public class AssetsList extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    ExpenseAdapter mHusbandExpenseAdapter;
    ExpenseAdapter mWifeExpenseAdapter;

    AssetDebitDB mAssetDebitDB;
    List<AssetDebit> mHusbAssetsArr = new ArrayList<>();
    List<AssetDebit> mWifeAssetsArr = new ArrayList<>();

    /**
     * True shows assets and false shows debits. It also decides the add button label and the mode
     * passed to AddAsset.
     */
    private boolean mIsAsset;
    ListView mHusbandExpenseLV;
    ListView mWifeExpenseLV;
    TextView mHusbandTotalTV;
    TextView mWifeTotalTV;
    String mTotal;

    /**
     * Stores the mode under ARG_PARAM1 so the fragment can rebuild it from its arguments.
     */
    public static AssetsList newInstance(boolean isAsset) {
        AssetsList fragment = new AssetsList();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, isAsset);
        fragment.setArguments(args);
        return fragment;
    }

    public AssetsList() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mIsAsset stays false and the list shows debits.
        if (getArguments() != null) {
            mIsAsset = getArguments().getBoolean(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_assets_list, container, false);
        HomeActivity homeActivity = (HomeActivity)getActivity();
        // Sets a static field on HomeActivity, so that field holds whichever activity created this
        // view most recently.
        HomeActivity.mContext = getActivity();

        mHusbandExpenseLV = (ListView)rootView.findViewById(R.id.husbandAssetsLV);
        mWifeExpenseLV = (ListView)rootView.findViewById(R.id.wifeAssetsLV);

        mHusbandTotalTV = (TextView)rootView.findViewById(R.id.husbandTotalText);
        mWifeTotalTV = (TextView)rootView.findViewById(R.id.wifeTotalText);

        Button addNewBtn = (Button)rootView.findViewById(R.id.addNewBtn);
        if(mIsAsset) {
            addNewBtn.setText(getActivity().getResources().getString(R.string.add_asset_text));
        }else{
            addNewBtn.setText(getActivity().getResources().getString(R.string.add_debit_text));
        }

        mTotal = getActivity().getResources().getString(R.string.total_text);

        mAssetDebitDB = new AssetDebitDB(getActivity());

        // Must run after the TextViews are found, since it writes the totals, and before the
        // adapters are built, since it replaces both lists.
        initData();

        mHusbandExpenseAdapter = new ExpenseAdapter(mHusbAssetsArr);
        mWifeExpenseAdapter = new ExpenseAdapter(mWifeAssetsArr);

        mHusbandExpenseLV.setAdapter(mHusbandExpenseAdapter);
        mWifeExpenseLV.setAdapter(mWifeExpenseAdapter);


        mHusbandExpenseLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Ignores taps while the fragment is neither visible nor marked menu-visible, so a
                // hidden instance does not open AddAsset.
                if (AssetsList.this.isMenuVisible() || AssetsList.this.isVisible()) {
                    HomeActivity activity = (HomeActivity) getActivity();
                    // The position indexes the husband list that the current adapter wraps. The
                    // entry goes to AddAsset with the edit flag set to true.
                    activity.addFragment(AssetsList.this.getChildFragmentManager(), AddAsset.newInstance(mIsAsset,true,mHusbAssetsArr.get(position)), R.id.homeContainer, 0);
                }
            }
        });

        mWifeExpenseLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (AssetsList.this.isMenuVisible() || AssetsList.this.isVisible()) {
                    HomeActivity activity = (HomeActivity) getActivity();
                    activity.addFragment(AssetsList.this.getChildFragmentManager(), AddAsset.newInstance(mIsAsset,true,mWifeAssetsArr.get(position)), R.id.homeContainer, 0);
                }
            }
        });


        addNewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AssetsList.this.isMenuVisible() || AssetsList.this.isVisible()) {
                    if(mIsAsset) {
                        HomeActivity activity = (HomeActivity) getActivity();
                        // Opens AddAsset with the edit flag false and no entry; only the asset or
                        // debit mode differs between the two branches.
                        activity.addFragment(AssetsList.this.getChildFragmentManager(), AddAsset.newInstance(true, false, null), R.id.homeContainer, 0);
                    }else{
                        HomeActivity activity = (HomeActivity) getActivity();
                        activity.addFragment(AssetsList.this.getChildFragmentManager(), AddAsset.newInstance(false, false, null), R.id.homeContainer, 0);
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Queries assets or debits for owners 0 and 1 and replaces both list fields. It then sums each
     * list's Cost and sets its total label, for example costs "20" and "5.5" show "...: $25.5".
     */
    private void initData() {
        if(mIsAsset) {
            mHusbAssetsArr = mAssetDebitDB.getAssets(0);
            mWifeAssetsArr = mAssetDebitDB.getAssets(1);
        }else{
            mHusbAssetsArr = mAssetDebitDB.getDebits(0);
            mWifeAssetsArr = mAssetDebitDB.getDebits(1);
        }

        float wifeTotalAssest = 0;
        for(int i=0;i<mWifeAssetsArr.size();i++) {
            // Parses each Cost as a float. A non-numeric Cost throws NumberFormatException, and an
            // empty list leaves the total at 0.0.
            wifeTotalAssest += Float.parseFloat(mWifeAssetsArr.get(i).Cost);
        }
        mWifeTotalTV.setText(mTotal+": " + "$" + wifeTotalAssest);

        float husbandTotalAssest = 0;
        for(int i=0;i<mHusbAssetsArr.size();i++) {
            husbandTotalAssest += Float.parseFloat(mHusbAssetsArr.get(i).Cost);
        }
        mHusbandTotalTV.setText(mTotal + ": " + "$" + husbandTotalAssest);
    }

    /**
     * New adapters are needed because initData assigns new list objects, and the old adapters
     * would keep showing the lists they were built with.
     */
    private void resetData() {
        initData();
        mHusbandExpenseAdapter = new ExpenseAdapter(mHusbAssetsArr);
        mWifeExpenseAdapter = new ExpenseAdapter(mWifeAssetsArr);

        mHusbandExpenseLV.setAdapter(mHusbandExpenseAdapter);
        mWifeExpenseLV.setAdapter(mWifeExpenseAdapter);
    }

    @Override
    public void reloadData() {
        resetData();
    }

    @Override
    public void onResume() {
        // Reloads every time the fragment resumes, so edits saved in AddAsset appear without any
        // other call.
        super.onResume();
        resetData();
    }

    class ExpenseAdapter extends BaseAdapter {
        LayoutInflater mLayoutInflater;
        List<AssetDebit> dataList;

        /**
         * Takes a raw List, so the element type is not checked here; getView treats each element
         * as an AssetDebit.
         */
        ExpenseAdapter(List data) {
            dataList = data;
            mLayoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return dataList.size();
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
            ViewHolder holder;
            if(convertView==null) {
                convertView = mLayoutInflater.inflate(R.layout.home_assets_list_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textView);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            // Shows the raw Title and Cost strings, such as "Rent: $900" for Title "Rent" and Cost
            // "900".
            holder.textView.setText(dataList.get(position).Title + ": $" + dataList.get(position).Cost);

            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }
}
