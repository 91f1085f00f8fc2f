/*
 * Shows a summary of assets and liabilities for two owners and exports the same entries as a CSV
 * file that can be sent by email. When the view is created, four lists are loaded from
 * AssetDebitDB, owner code 0 for the husband columns and 1 for the wife columns. Each entry is
 * appended as one CSV row while its Cost is added to a float total for its list, and each total is
 * written to its label. Four ExpenseAdapter instances then display the lists. The email button
 * attaches the CSV file written during that pass.
 */
package drive.pi.home.assetdebit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.opencsv.CSVWriter;

import drive.pi.model.AssetDebit;
import drive.pi.model.BaseFragment;
import drive.pi.persistant.AssetDebitDB;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import specter.pi.law.R;

public class AssetDebitResultFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    AssetDebitDB mAssetDebitDB;
    /**
     * Each list starts empty and is replaced by the database query in onCreateView; the adapters
     * keep references to the replaced lists.
     */
    List<AssetDebit> mHusbAssetsArr = new ArrayList<>();
    List<AssetDebit> mWifeAssetsArr = new ArrayList<>();
    List<AssetDebit> mHusbDebitsArr = new ArrayList<>();
    List<AssetDebit> mWifeDebitsArr = new ArrayList<>();
    ListView mHusbandAssetLV;
    ListView mWifeAssetLV;
    ListView mHusbandDebitLV;
    ListView mWifeDebitLV;
    ExpenseAdapter mHusbandAssetAdapter;
    ExpenseAdapter mWifeAssetAdapter;
    ExpenseAdapter mHusbandDebitAdapter;
    ExpenseAdapter mWifeDebitAdapter;
    TextView mHusbandAssetTotalTV;
    TextView mWifeAssetTotalTV;
    TextView mHusbandDebitTotalTV;
    TextView mWifeDebitTotalTV;
    /**
     * Resource strings joined into each total label as total + assets or debits + ": $" + sum.
     */
    String mTotalText;
    String mAssetText;
    String mDebitText;


    public static AssetDebitResultFragment newInstance(String param1, String param2) {
        AssetDebitResultFragment fragment = new AssetDebitResultFragment();
        return fragment;
    }

    public AssetDebitResultFragment() {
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
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_asset_debit_result, container, false);

        mHusbandAssetLV = (ListView)rootView.findViewById(R.id.husbandAssetsLV);
        mWifeAssetLV = (ListView)rootView.findViewById(R.id.wifeAssetsLV);
        mHusbandDebitLV = (ListView)rootView.findViewById(R.id.husbandDebitsLV);
        mWifeDebitLV = (ListView)rootView.findViewById(R.id.wifeDebitsLV);

        mHusbandAssetTotalTV = (TextView)rootView.findViewById(R.id.husbandTotalAssetsText);
        mWifeAssetTotalTV = (TextView)rootView.findViewById(R.id.wifeTotalAssetsText);
        mHusbandDebitTotalTV = (TextView)rootView.findViewById(R.id.husbandTotalDebitsText);
        mWifeDebitTotalTV = (TextView)rootView.findViewById(R.id.wifeTotalDebitsText);

        mAssetDebitDB = new AssetDebitDB(getActivity());

        // Owner code 0 fills the husband lists and 1 the wife lists, matching the "Husband" and
        // "Wife" owner labels written to the CSV below.
        mHusbAssetsArr = mAssetDebitDB.getAssets(0);
        mHusbDebitsArr = mAssetDebitDB.getDebits(0);

        mWifeAssetsArr = mAssetDebitDB.getAssets(1);
        mWifeDebitsArr = mAssetDebitDB.getDebits(1);

        mTotalText = getActivity().getResources().getString(R.string.total_text);
        mAssetText = getActivity().getResources().getString(R.string.assets_text);
        mDebitText = getActivity().getResources().getString(R.string.debits_text);

        // Runs before any row is written. writeToCSV only appends, so rows from an earlier display
        // would stay in the file unless this call removes them.
        AppUtil.deleteCsv();
        // The header row must be written first, since every later call appends after it.
        writeToCSV("Title","Cost($)","Owner","Description","Asset Type");
        float husbTotalAssest = 0;
        float husbTotalDebits = 0;
        float wifeTotalAssest = 0;
        float wifeTotalDebits = 0;

        // Each entry is appended as a row and its Cost is parsed into the running total. A Cost
        // that is not a number throws NumberFormatException, a null Cost throws
        // NullPointerException, and either one ends view creation.
        for(int i=0;i<mHusbAssetsArr.size();i++) {
            writeToCSV(mHusbAssetsArr.get(i).Title, mHusbAssetsArr.get(i).Cost, "Husband", mHusbAssetsArr.get(i).Description, "Asset");
            husbTotalAssest += Float.parseFloat(mHusbAssetsArr.get(i).Cost);
        }
        // Example: costs "1200" and "300.5" sum to 1500.5, shown as "...: $1500.5". A whole-number
        // sum such as 1500 prints as "1500.0" because the float is concatenated directly.
        mHusbandAssetTotalTV.setText(mTotalText + mAssetText + ": " + "$" + husbTotalAssest);

        for(int i=0;i<mHusbDebitsArr.size();i++) {
            writeToCSV(mHusbDebitsArr.get(i).Title, mHusbDebitsArr.get(i).Cost, "Husband", mHusbDebitsArr.get(i).Description, "Liability");
            husbTotalDebits += Float.parseFloat(mHusbDebitsArr.get(i).Cost);
        }
        mHusbandDebitTotalTV.setText(mTotalText + mDebitText + ": " + "$" + husbTotalDebits);

        // In the file, the wife's liabilities come before her assets, while the husband's assets
        // come before his liabilities.
        for(int i=0;i<mWifeDebitsArr.size();i++) {
            writeToCSV(mWifeDebitsArr.get(i).Title, mWifeDebitsArr.get(i).Cost, "Wife", mWifeDebitsArr.get(i).Description, "Liability");
            wifeTotalDebits += Float.parseFloat(mWifeDebitsArr.get(i).Cost);
        }
        mWifeDebitTotalTV.setText(mTotalText + mDebitText + ": " + "$" + wifeTotalDebits);

        for(int i=0;i<mWifeAssetsArr.size();i++) {
            writeToCSV(mWifeAssetsArr.get(i).Title, mWifeAssetsArr.get(i).Cost, "Wife", mWifeAssetsArr.get(i).Description, "Asset");
            wifeTotalAssest += Float.parseFloat(mWifeAssetsArr.get(i).Cost);
        }
        mWifeAssetTotalTV.setText(mTotalText + mAssetText +": " + "$" + wifeTotalAssest);


        // The adapters wrap the same list objects used for the totals, so the rows and the sums
        // come from one query.
        mHusbandAssetAdapter = new ExpenseAdapter(mHusbAssetsArr);
        mWifeAssetAdapter = new ExpenseAdapter(mWifeAssetsArr);

        mHusbandDebitAdapter = new ExpenseAdapter(mHusbDebitsArr);
        mWifeDebitAdapter = new ExpenseAdapter(mWifeDebitsArr);

        mHusbandAssetLV.setAdapter(mHusbandAssetAdapter);
        mWifeAssetLV.setAdapter(mWifeAssetAdapter);

        mHusbandDebitLV.setAdapter(mHusbandDebitAdapter);
        mWifeDebitLV.setAdapter(mWifeDebitAdapter);


        Button emailBtn =(Button)rootView.findViewById(R.id.emailBtn);
        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the path the same way writeToCSV does, so the attachment is the file
                // written in onCreateView.
                Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + Constants.LOCALEXPENSEFOLDER +
                        Constants.ASSETCSVFILENAME));

                Intent intent = new Intent (Intent.ACTION_SEND);
                intent.setType("vnd.android.cursor.dir/email");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@firm.example" });
                // The file is attached as a stream extra, and the recipient and subject are filled
                // in ahead of time.
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Assets and Liabilities");
                // The chooser lets the user pick which installed app sends the message.
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });

        return rootView;
    }

    /**
     * Appends one five-column row to the CSV under external storage. The file is opened in append
     * mode and closed on every call, so rows land in call order.
     */
    public void writeToCSV(String title, String amount, String owner, String description, String type) {

        try {

            File exportDir = new File(Environment.getExternalStorageDirectory().toString() + Constants.LOCALEXPENSEFOLDER);
            // Creates the folder if it is missing; the result is ignored because it is also false
            // when the folder already exists.
            exportDir.mkdirs();
            String filePath = Environment.getExternalStorageDirectory().toString() + Constants.LOCALEXPENSEFOLDER +
                    Constants.ASSETCSVFILENAME;
            // true opens the file in append mode, so earlier rows are kept.
            CSVWriter csvWrite = new CSVWriter(new FileWriter(
                    filePath, true));
            List<String[]> allElements = new ArrayList<>();
            allElements.add(new String[] { title,amount,owner,description,type });

            csvWrite.writeAll(allElements);
            csvWrite.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Read-only adapter that shows one text row per entry of the list it was built with.
     */
    class ExpenseAdapter extends BaseAdapter {
        LayoutInflater mLayoutInflater;
        List<AssetDebit> dataList;

        ExpenseAdapter(List<AssetDebit> data) {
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
            // Reuses a recycled row and its cached holder, so findViewById runs only when a new
            // row is inflated.
            if(convertView==null) {
                convertView = mLayoutInflater.inflate(R.layout.home_assets_list_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textView);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            // Example: Title "Car" and Cost "5000" display as "Car: $5000", the raw Cost string
            // rather than a parsed number.
            holder.textView.setText(dataList.get(position).Title + ": $" + dataList.get(position).Cost);

            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }
}
