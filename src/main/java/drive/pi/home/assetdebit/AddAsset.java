/*
 * Form that creates, edits or deletes one asset or liability record through AssetDebitDB.
 * newInstance stores the asset/liability flag, the edit flag and the record in static fields.
 * onCreateView later reads them to pick the title list, show or hide Delete, and prefill the
 * inputs, so newInstance must run before the view is built. Save checks that cost is not blank,
 * then saveData either updates the given record or creates a new one. Both save and delete finish
 * by calling the activity's onBackPressed to leave the form.
 */
package drive.pi.home.assetdebit;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import drive.pi.HomeActivity;
import drive.pi.custom.DEditText;
import drive.pi.model.AssetDebit;
import drive.pi.model.BaseFragment;
import drive.pi.persistant.AssetDebitDB;
import drive.pi.util.AppUtil;

import specter.pi.law.R;

public class AddAsset extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set to the newest instance on each newInstance call.
     */
    static AddAsset fragment;
    Spinner mTitleSpinner;
    EditText mCostET;

    Spinner  mOwnerSpimner;
    /**
     * The record being edited, or null when adding a new one. Being static, it reaches the
     * fragment without a Bundle, and every instance shares it.
     */
    static AssetDebit mAssetDebit;

    /**
     * Holds the owner choices; the selected index, not the text, is what gets saved as the owner.
     */
    String mOwnerArr[];
    String mAssetArr[];
    String mLiabilityArr[];

    DEditText mDescriptionET;

    AssetDebitDB  mSqLiteHelper;
    /**
     * Picks the title list in onCreateView and decides whether saveData and deleteData call the
     * asset or the debit methods.
     */
    private static boolean mIsAsset;
    /**
     * Controls only whether Delete is visible. Whether save updates or creates depends on
     * mAssetDebit, not on this flag.
     */
    private static boolean mIsEdit;


    /**
     * Hands the values over through static fields, not arguments, so getArguments stays null and
     * onCreate keeps these values.
     */
    public static AddAsset newInstance(boolean isAsset, boolean isEdit, AssetDebit asset) {
        fragment = new AddAsset();
        mIsAsset = isAsset;
        mIsEdit = isEdit;
        mAssetDebit = asset;
        return fragment;
    }
    public AddAsset() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only when a Bundle is attached are the flags read from it under param1 and param2,
        // overriding what newInstance set.
        if (getArguments() != null) {
            mIsAsset = getArguments().getBoolean(ARG_PARAM1);
            mIsEdit  = getArguments().getBoolean(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_asset, container, false);

        HomeActivity parentActivity = (HomeActivity)getActivity();
        HomeActivity.mContext = getActivity();
        mTitleSpinner = (Spinner) view.findViewById(R.id.titleSpinner);
        mCostET         =(EditText) view.findViewById(R.id.costEditText);

        mOwnerSpimner =  (Spinner) view.findViewById(R.id.ownerSpinner);
        Button  saveBtn = (Button)view.findViewById(R.id.saveBtn);
        Button  deleteBtn = (Button)view.findViewById(R.id.deleteBtn);

        mDescriptionET =  (DEditText) view.findViewById(R.id.descET);

        // SRC_ATOP tints only the drawn pixels of the background white, so the shape stays and the
        // colour changes.
        mDescriptionET.getBackground().setColorFilter(getResources().getColor(android.R.color.white),  PorterDuff.Mode.SRC_ATOP);

        mOwnerArr =  getActivity().getResources().getStringArray(R.array.ownerArr);
        mAssetArr =  getActivity().getResources().getStringArray(R.array.assetTitleArr);
        mLiabilityArr =  getActivity().getResources().getStringArray(R.array.liabilitiesTitleArr);

        mSqLiteHelper = new AssetDebitDB(getActivity());

        mTitleSpinner.getBackground().setColorFilter(getResources().getColor(android.R.color.white),  PorterDuff.Mode.SRC_ATOP);
        mOwnerSpimner.getBackground().setColorFilter(getResources().getColor(android.R.color.white),  PorterDuff.Mode.SRC_ATOP);
        mCostET.getBackground().setColorFilter(getResources().getColor(android.R.color.white),  PorterDuff.Mode.SRC_ATOP);
        // Hides the keyboard when the Done action fires on the cost field.
        mCostET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false still lets the default editor action run after the keyboard is hidden.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtil.hideKeyboard(mCostET, getActivity());
                }
                return false;
            }
        });
        // INVISIBLE hides Delete for a new record but keeps its space, so the layout does not
        // shift between modes.
        if(mIsEdit)
        {
            deleteBtn.setVisibility(View.VISIBLE);
        }
        else{
            deleteBtn.setVisibility(View.INVISIBLE);
        }
        // The title spinner lists either the asset titles or the liability titles, depending on
        // mIsAsset.
        if(mIsAsset) {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, mAssetArr); //selected item will look like a spinner set from XML
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mTitleSpinner.setAdapter(spinnerArrayAdapter);
        }
        else{
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, mLiabilityArr); //selected item will look like a spinner set from XML
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mTitleSpinner.setAdapter(spinnerArrayAdapter);
        }
        // The same owner list is used for both kinds of record.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, mOwnerArr); //selected item will look like a spinner set from XML
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mOwnerSpimner.setAdapter(spinnerArrayAdapter);

        if(mAssetDebit != null)
        {

            // Select the stored title; falls back to the first entry when not found
            if(mIsAsset)
            {
                // Matching ignores case. For example, a stored title equal to the entry at index 2
                // selects 2, while a title not found in the list leaves the selection at 0.
                int index = 0;
                for (int i = 0; i < mAssetArr.length; i++)
                {
                    if(mAssetArr[i].equalsIgnoreCase(mAssetDebit.Title))
                    {
                        index = i;
                        break;
                    }
                }
                mTitleSpinner.setSelection(index);
            }
            else
            {
                int index = 0;
                for (int i = 0; i < mLiabilityArr.length; i++)
                {
                    if(mLiabilityArr[i].equalsIgnoreCase(mAssetDebit.Title))
                    {
                        index = i;
                        break;
                    }
                }
                mTitleSpinner.setSelection(index);
            }
           // Cost is stored as text and shown back unchanged. Owner is an index into mOwnerArr, so
           // it has to fall within that array's range.
           mCostET.setText(mAssetDebit.Cost);
            mOwnerSpimner.setSelection(mAssetDebit.Owner);
            mDescriptionET.setText(mAssetDebit.Description);

        }


        Button saveButton = (Button) view.findViewById(R.id.saveBtn);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.hideKeyboard(mTitleSpinner, getActivity());
                // getSelectedItemPosition returns -1 when nothing is selected. Cost made only of
                // spaces trims to empty and is rejected, but the untrimmed text is what gets
                // saved.
                if(  mOwnerSpimner.getSelectedItemPosition() >=0  && mCostET.getText().toString().trim().length() > 0 ) {
                    saveData((String) mTitleSpinner.getSelectedItem(), mCostET.getText().toString(), mOwnerSpimner.getSelectedItemPosition(), mDescriptionET.getText().toString());

                }
                else
                {
                    Toast.makeText(getActivity(),"Fields cannot be blank.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button deleteButton = (Button) view.findViewById(R.id.deleteBtn);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.hideKeyboard(mTitleSpinner, getActivity());
                // Delete also requires a non-blank cost, although deleteData itself uses only the
                // stored record.
                if(  mCostET.getText().toString().trim().length() > 0 ) {
                    deleteData();
                }
                else
                {
                    Toast.makeText(getActivity(),"Fields cannot be blank.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
    @Override
    public void reloadData() {
        super.reloadData();
        HomeActivity parentActivity = (HomeActivity)getActivity();
        HomeActivity.mContext = getActivity();
    }
    /**
     * A non-null mAssetDebit means an update by its Id; otherwise a new row is created. mIsAsset
     * chooses the asset or debit method. The form then closes with onBackPressed so the previous
     * screen returns.
     */
    public void  saveData(String title, String cost, int owner, String desc){
        if(mIsAsset)
        {
            if(mAssetDebit != null)
            {
                mSqLiteHelper.updateAsset(mAssetDebit.Id, title, cost, owner, desc);

            }
            else {
                mSqLiteHelper.createAsset(title, cost, owner, desc);
            }
        }
        else{
            if(mAssetDebit != null)
            {
                mSqLiteHelper.updateDebit(mAssetDebit.Id, title, cost, owner,desc);

            }
            else {
                mSqLiteHelper.createDebit(title, cost, owner,desc);
            }

        }
        ((HomeActivity) getActivity()).onBackPressed();
    }
    /**
     * Deletes only when a record was passed in. With a null record it still navigates back.
     */
    public void  deleteData(){
        if(mIsAsset)
        {
            if(mAssetDebit != null)
            {
                mSqLiteHelper.deleteAsset(mAssetDebit);

            }

        }
        else{

            if(mAssetDebit != null)
            {
                mSqLiteHelper.deleteDebit(mAssetDebit);

            }
        }
        ((HomeActivity) getActivity()).onBackPressed();
    }

}
