/*
 * Shows a form for one pain journal entry and saves it into the shared journal. Each body region
 * has a pair of spinners: a category or side choice, then a 0–10 level. There are also a neck
 * switch, activity and mood switches, and a notes field. newInstance stores the entry to edit in
 * static fields, which onCreateView reads to preselect the controls. Save copies every control
 * into a PainData and adds new entries to the PainJournal singleton's list. Save and Delete both
 * store the journal object, write its plain data to CSV, and go back.
 */
package drive.pi.mydata.myPainJournal;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.api.services.drive.model.File;

import drive.pi.HomeActivity;
import drive.pi.custom.DEditText;
import drive.pi.infrastructure.IFIleDownloadHandler;
import drive.pi.model.BaseFragment;
import drive.pi.model.DriveOperationType;
import drive.pi.model.FileData;
import drive.pi.model.PainData;
import drive.pi.model.PainJournal;
import drive.pi.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

import specter.pi.law.R;

/**
 * The fragment also serves as HomeActivity's Drive data handler and file download handler. Of
 * those callbacks, only a finished upload triggers any action here.
 */
public class MyNewPainFrag extends BaseFragment implements IFIleDownloadHandler {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * These three are static, so they belong to the class and not to any one fragment. Every
     * newInstance call overwrites them, and each instance's onCreateView and button listeners read
     * whatever the latest call stored.
     */
    private static boolean mIsExistingEntry;
    private static PainData mPainData;
    private static int mIndex;
    /**
     * Choices for the first spinner of head, jaw, middle back, chest, abdomen, lower abdomen and
     * groin. The chosen text itself is saved. On reload it is matched against these strings
     * ignoring case, so renaming an entry here stops older saved values from preselecting; the
     * spinner would stay at position 0.
     */
    private final String[] mPainLevelStr = new String[] {
            "Pain", "Fog", "Forgetfulness", "Dizziness"
    };
    /**
     * The 0–10 levels are kept as text, and each string's index equals its number, so "7" sits at
     * position 7. The saved value is this text, not an int.
     */
    private final String[] mPainLevelInt = new String[] {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"
    };
    /**
     * Side choices for the first spinner of shoulder, arm, wrist, hand, lower back, hip, knee,
     * ankle and foot. They are saved and matched as text, like the other option lists.
     */
    private final String[] mDirectionStr = new String[] {
            "Both", "Left", "Right"
    };

    /**
     * Set in onCreateView to the path of the device's external storage root.
     */
    String mCsvRootFolder = "";

    /**
     * A null data value makes the form start blank. For an existing entry (isExistingEntry), the
     * data is edited in place on save and the Delete button shows. The index is used only by
     * the delete button, as a position in PainJournal's list.
     */
    public static MyNewPainFrag newInstance(boolean isExistingEntry, PainData data, int index) {
        // The fragment gets no arguments Bundle. The entry, the flag and the index go into the
        // static fields instead, which is how onCreateView and both button listeners see them.
        MyNewPainFrag fragment = new MyNewPainFrag();
        mIsExistingEntry = isExistingEntry;
        mPainData = data;
        mIndex = index;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_new_pain, container, false);
        // Environment.getExternalStorageDirectory gives the shared storage root as a path string.
        // The casts below need the host to be a HomeActivity, or Java throws ClassCastException.
        // They register this fragment as HomeActivity's context, Drive data handler and download
        // handler, so Drive results reach onDriveProcessSuccess and onDataDownload.
        mCsvRootFolder = Environment.getExternalStorageDirectory().toString();
        ((HomeActivity) getActivity()).mContext = this.getActivity();
        ((HomeActivity) getActivity()).mGoogleDriveDataHandler = this;
        ((HomeActivity) getActivity()).mFileDownloadHandler = this;
        // One adapter per option list, each shared by several spinners. An ArrayAdapter keeps the
        // array's order, so spinner position i shows array element i. The preselect loops below
        // depend on that when they pass the array index to setSelection.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_spinner_lyt, mPainLevelStr);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_spinner_lyt, mPainLevelInt);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_spinner_lyt, mDirectionStr);
        Spinner headSpinner = (Spinner) root.findViewById(R.id.headSpinner);
        Spinner headSpinner1 = (Spinner) root.findViewById(R.id.headSpinner1);
        headSpinner.setAdapter(adapter);
        headSpinner1.setAdapter(adapter1);
        // Preselection runs only when an entry was passed in. With no entry, every spinner stays
        // on position 0, the default once an adapter is set. A null field or a value that matches
        // no option also leaves position 0.
        if (mPainData != null) {
            if (mPainData.mHeadPain != null) {
                // The scan does not stop at a hit, but the options are distinct, so at most one
                // index matches. For example, a stored mHeadPain of "FOG" equals "Fog" ignoring
                // case at i = 1, so position 1 is selected.
                for (int i = 0; i < mPainLevelStr.length; i++) {
                    if (mPainLevelStr[i].equalsIgnoreCase(mPainData.mHeadPain)) {
                        headSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mHeadPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    // Levels are compared as strings, so a stored "7" selects index 7. A value
                    // such as "07" or "11" matches nothing, and the spinner stays on "0".
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mHeadPain1)) {
                        headSpinner1.setSelection(i);
                    }
                }
            }
        }
        Spinner jawSpinner = (Spinner) root.findViewById(R.id.jawSpinner);
        // The m-prefixed names like this one are local spinners, not fields. The Save listener
        // captures them, which Java allows because they are never reassigned.
        Spinner mJawPain1 = (Spinner) root.findViewById(R.id.jawSpinner1);
        jawSpinner.setAdapter(adapter);
        mJawPain1.setAdapter(adapter1);
        if (mPainData != null) {
            if (mPainData.mJawPain != null) {
                for (int i = 0; i < mPainLevelStr.length; i++) {
                    if (mPainLevelStr[i].equalsIgnoreCase(mPainData.mJawPain)) {
                        jawSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mJawPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mJawPain1)) {
                        mJawPain1.setSelection(i);
                    }
                }
            }
        }
        // Neck has a switch in place of a first spinner, but its level spinner works like the
        // others.
        Switch neckSwitch = (Switch) root.findViewById(R.id.neckSwitch);
        Spinner mNeckPain1 = (Spinner) root.findViewById(R.id.neckSpinner1);
        mNeckPain1.setAdapter(adapter1);
        if (mPainData != null) {
            if (mPainData.mNeckPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mNeckPain1)) {
                        mNeckPain1.setSelection(i);
                    }
                }
            }
            // Only a stored "Yes", ignoring case, turns the switch on. A null, "No" or any other
            // text turns it off. With no entry passed, the switch keeps its checked state from the
            // layout.
            if (mPainData.mNeckPain != null && mPainData.mNeckPain.equalsIgnoreCase("Yes")) {
                neckSwitch.setChecked(true);
            } else {
                neckSwitch.setChecked(false);
            }
        }
        // From shoulder on, the first spinner uses the side list (adapter2). The saved value is
        // then "Both", "Left" or "Right", and the loop checks against mDirectionStr.
        Spinner shoulderSpinner = (Spinner) root.findViewById(R.id.shoulderSpinner);
        Spinner mShoulderPain1 = (Spinner) root.findViewById(R.id.shoulderSpinner1);
        shoulderSpinner.setAdapter(adapter2);
        mShoulderPain1.setAdapter(adapter1);
        if (mPainData != null) {
            if (mPainData.mShoulderPain != null) {
                for (int i = 0; i < mDirectionStr.length; i++) {
                    if (mDirectionStr[i].equalsIgnoreCase(mPainData.mShoulderPain)) {
                        shoulderSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mShoulderPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mShoulderPain1)) {
                        mShoulderPain1.setSelection(i);
                    }
                }
            }
        }
        // Arm repeats the shoulder pattern: a side spinner, then a 0–10 level spinner, each
        // preselected only from its own stored field.
        Spinner armSpinner = (Spinner) root.findViewById(R.id.armSpinner);
        Spinner mArmPain1 = (Spinner) root.findViewById(R.id.armSpinner1);
        armSpinner.setAdapter(adapter2);
        mArmPain1.setAdapter(adapter1);
        if (mPainData != null) {
            if (mPainData.mArmPain != null) {
                for (int i = 0; i < mDirectionStr.length; i++) {
                    if (mDirectionStr[i].equalsIgnoreCase(mPainData.mArmPain)) {
                        armSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mArmPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mArmPain1)) {
                        mArmPain1.setSelection(i);
                    }
                }
            }
        }
        Spinner wristSpinner = (Spinner) root.findViewById(R.id.wristSpinner);
        Spinner mWristPain1 = (Spinner) root.findViewById(R.id.wristSpinner1);
        wristSpinner.setAdapter(adapter2);
        mWristPain1.setAdapter(adapter1);
        if (mPainData != null) {
            if (mPainData.mWristPain != null) {
                for (int i = 0; i < mDirectionStr.length; i++) {
                    if (mDirectionStr[i].equalsIgnoreCase(mPainData.mWristPain)) {
                        wristSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mWristPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mWristPain1)) {
                        mWristPain1.setSelection(i);
                    }
                }
            }
        }
        Spinner handSpinner = (Spinner) root.findViewById(R.id.handSpinner);
        Spinner mHandPain1 = (Spinner) root.findViewById(R.id.handSpinner1);
        handSpinner.setAdapter(adapter2);
        mHandPain1.setAdapter(adapter1);
        if (mPainData != null) {
            if (mPainData.mHandPain != null) {
                for (int i = 0; i < mDirectionStr.length; i++) {
                    if (mDirectionStr[i].equalsIgnoreCase(mPainData.mHandPain)) {
                        handSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mHandPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mHandPain1)) {
                        mHandPain1.setSelection(i);
                    }
                }
            }
        }
        // Lower back also uses the side list. Middle back, further down, uses the category list
        // instead.
        Spinner lowerBackSpinner = (Spinner) root.findViewById(R.id.lowerBackSpinner);
        Spinner mLowerBackPain1 = (Spinner) root.findViewById(R.id.lowerBackSpinner1);
        lowerBackSpinner.setAdapter(adapter2);
        mLowerBackPain1.setAdapter(adapter1);
        if (mPainData != null) {
            if (mPainData.mLowerBackPain != null) {
                for (int i = 0; i < mDirectionStr.length; i++) {
                    if (mDirectionStr[i].equalsIgnoreCase(mPainData.mLowerBackPain)) {
                        lowerBackSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mLowerBackPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mLowerBackPain1)) {
                        mLowerBackPain1.setSelection(i);
                    }
                }
            }
        }
        Spinner hipSpinner = (Spinner) root.findViewById(R.id.hipSpinner);
        Spinner mHipPain1 = (Spinner) root.findViewById(R.id.hipSpinner1);
        hipSpinner.setAdapter(adapter2);
        mHipPain1.setAdapter(adapter1);
        if (mPainData != null) {
            if (mPainData.mHipPain != null) {
                for (int i = 0; i < mDirectionStr.length; i++) {
                    if (mDirectionStr[i].equalsIgnoreCase(mPainData.mHipPain)) {
                        hipSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mHipPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mHipPain1)) {
                        mHipPain1.setSelection(i);
                    }
                }
            }
        }
        Spinner kneeSpinner = (Spinner) root.findViewById(R.id.kneeSpinner);
        Spinner mKneePain1 = (Spinner) root.findViewById(R.id.kneeSpinner1);
        kneeSpinner.setAdapter(adapter2);
        mKneePain1.setAdapter(adapter1);
        if (mPainData != null) {
            if (mPainData.mKneePain != null) {
                for (int i = 0; i < mDirectionStr.length; i++) {
                    if (mDirectionStr[i].equalsIgnoreCase(mPainData.mKneePain)) {
                        kneeSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mKneePain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mKneePain1)) {
                        mKneePain1.setSelection(i);
                    }
                }
            }
        }
        Spinner ankleSpinner = (Spinner) root.findViewById(R.id.ankleSpinner);
        Spinner mAnklePain1 = (Spinner) root.findViewById(R.id.ankleSpinner1);
        ankleSpinner.setAdapter(adapter2);
        mAnklePain1.setAdapter(adapter1);
        if (mPainData != null) {
            if (mPainData.mAnklePain != null) {
                for (int i = 0; i < mDirectionStr.length; i++) {
                    if (mDirectionStr[i].equalsIgnoreCase(mPainData.mAnklePain)) {
                        ankleSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mAnklePain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mAnklePain1)) {
                        mAnklePain1.setSelection(i);
                    }
                }
            }
        }
        // Foot is the last region on the side list. Each side spinner's saved text must be one of
        // the three mDirectionStr entries to be found again on reload.
        Spinner footSpinner = (Spinner) root.findViewById(R.id.footSpinner);
        Spinner mFootPain1 = (Spinner) root.findViewById(R.id.footSpinner1);
        footSpinner.setAdapter(adapter2);
        mFootPain1.setAdapter(adapter1);
        if (mPainData != null) {
            if (mPainData.mFootPain != null) {
                for (int i = 0; i < mDirectionStr.length; i++) {
                    if (mDirectionStr[i].equalsIgnoreCase(mPainData.mFootPain)) {
                        footSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mFootPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mFootPain1)) {
                        mFootPain1.setSelection(i);
                    }
                }
            }
        }
        // Middle back, chest, abdomen, lower abdomen and groin switch back to the category list
        // (adapter) for their first spinner.
        Spinner middleBackSpinner = (Spinner) root.findViewById(R.id.middleBackSpinner);
        Spinner mMiddleBackPain1 = (Spinner) root.findViewById(R.id.middleBackSpinner1);
        middleBackSpinner.setAdapter(adapter);
        mMiddleBackPain1.setAdapter(adapter1);
        if (mPainData != null) {
            if (mPainData.mMiddleBackPain != null) {
                for (int i = 0; i < mPainLevelStr.length; i++) {
                    if (mPainLevelStr[i].equalsIgnoreCase(mPainData.mMiddleBackPain)) {
                        middleBackSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mMiddleBackPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mMiddleBackPain1)) {
                        mMiddleBackPain1.setSelection(i);
                    }
                }
            }
        }
        Spinner chestSpinner = (Spinner) root.findViewById(R.id.chestSpinner);
        Spinner mChestPain1 = (Spinner) root.findViewById(R.id.chestSpinner1);
        chestSpinner.setAdapter(adapter);
        mChestPain1.setAdapter(adapter1);
        if (mPainData != null) {
            if (mPainData.mChestPain != null) {
                for (int i = 0; i < mPainLevelStr.length; i++) {
                    if (mPainLevelStr[i].equalsIgnoreCase(mPainData.mChestPain)) {
                        chestSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mChestPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mChestPain1)) {
                        mChestPain1.setSelection(i);
                    }
                }
            }
        }
        Spinner abdomenSpinner = (Spinner) root.findViewById(R.id.abdomenSpinner);
        Spinner mAbdomenPain1 = (Spinner) root.findViewById(R.id.abdomenSpinner1);
        abdomenSpinner.setAdapter(adapter);
        mAbdomenPain1.setAdapter(adapter1);
        if (mPainData != null) {
            if (mPainData.mAbdomenPain != null) {
                for (int i = 0; i < mPainLevelStr.length; i++) {
                    if (mPainLevelStr[i].equalsIgnoreCase(mPainData.mAbdomenPain)) {
                        abdomenSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mAbdomenPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mAbdomenPain1)) {
                        mAbdomenPain1.setSelection(i);
                    }
                }
            }
        }
        Spinner lowerAbdomenSpinner = (Spinner) root.findViewById(R.id.lowerAbdomenSpinner);
        Spinner mLowerAbdomenPain1 = (Spinner) root.findViewById(R.id.lowerAbdomenSpinner1);
        lowerAbdomenSpinner.setAdapter(adapter);
        mLowerAbdomenPain1.setAdapter(adapter1);
        if (mPainData != null) {
            if (mPainData.mLowerAbdomenPain != null) {
                for (int i = 0; i < mPainLevelStr.length; i++) {
                    if (mPainLevelStr[i].equalsIgnoreCase(mPainData.mLowerAbdomenPain)) {
                        lowerAbdomenSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mLowerAbdomenPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mLowerAbdomenPain1)) {
                        mLowerAbdomenPain1.setSelection(i);
                    }
                }
            }
        }
        // Groin is the last spinner pair. Every region except neck has two spinners, and the Save
        // listener reads both of each pair back.
        Spinner groinSpinner = (Spinner) root.findViewById(R.id.groinSpinner);
        Spinner mGroinPain1 = (Spinner) root.findViewById(R.id.groinSpinner1);
        groinSpinner.setAdapter(adapter);
        mGroinPain1.setAdapter(adapter1);
        if (mPainData != null) {
            if (mPainData.mGroinPain != null) {
                for (int i = 0; i < mPainLevelStr.length; i++) {
                    if (mPainLevelStr[i].equalsIgnoreCase(mPainData.mGroinPain)) {
                        groinSpinner.setSelection(i);
                    }
                }
            }
            if (mPainData.mGroinPain1 != null) {
                for (int i = 0; i < mPainLevelInt.length; i++) {
                    if (mPainLevelInt[i].equalsIgnoreCase(mPainData.mGroinPain1)) {
                        mGroinPain1.setSelection(i);
                    }
                }
            }
        }
        // Activity and mood switches follow one rule. Each is checked only when its stored field
        // equals "Yes" ignoring case, and unchecked for null or any other value. With no entry
        // passed, the layout's default state stays.
        Switch sleepingSwitch = (Switch) root.findViewById(R.id.sleepingSwitch);
        if (mPainData != null) {
            if (mPainData.mSleepingData != null && mPainData.mSleepingData.equalsIgnoreCase("Yes")) {
                sleepingSwitch.setChecked(true);
            } else {
                sleepingSwitch.setChecked(false);
            }
        }
        Switch lyingDownSwitch = (Switch) root.findViewById(R.id.lyingDownSwitch);
        if (mPainData != null) {
            if (mPainData.mLyingDownData != null && mPainData.mLyingDownData.equalsIgnoreCase("Yes")) {
                lyingDownSwitch.setChecked(true);
            } else {
                lyingDownSwitch.setChecked(false);
            }
        }
        Switch sittingSwitch = (Switch) root.findViewById(R.id.sittingSwitch);
        if (mPainData != null) {
            if (mPainData.mSittingData != null && mPainData.mSittingData.equalsIgnoreCase("Yes")) {
                sittingSwitch.setChecked(true);
            } else {
                sittingSwitch.setChecked(false);
            }
        }
        Switch walkingSwitch = (Switch) root.findViewById(R.id.walkingSwitch);
        if (mPainData != null) {
            if (mPainData.mWalkingData != null && mPainData.mWalkingData.equalsIgnoreCase("Yes")) {
                walkingSwitch.setChecked(true);
            } else {
                walkingSwitch.setChecked(false);
            }
        }
        Switch runningSwitch = (Switch) root.findViewById(R.id.runningSwitch);
        if (mPainData != null) {
            if (mPainData.mRunningData != null && mPainData.mRunningData.equalsIgnoreCase("Yes")) {
                runningSwitch.setChecked(true);
            } else {
                runningSwitch.setChecked(false);
            }
        }
        Switch exercisingSwitch = (Switch) root.findViewById(R.id.exercisingSwitch);
        if (mPainData != null) {
            if (mPainData.mExerciseData != null && mPainData.mExerciseData.equalsIgnoreCase("Yes")) {
                exercisingSwitch.setChecked(true);
            } else {
                exercisingSwitch.setChecked(false);
            }
        }
        Switch workingSwitch = (Switch) root.findViewById(R.id.workingSwitch);
        if (mPainData != null) {
            if (mPainData.mWorkingData != null && mPainData.mWorkingData.equalsIgnoreCase("Yes")) {
                workingSwitch.setChecked(true);
            } else {
                workingSwitch.setChecked(false);
            }
        }
        Switch drivingSwitch = (Switch) root.findViewById(R.id.drivingSwitch);
        if (mPainData != null) {
            if (mPainData.mDrivingData != null && mPainData.mDrivingData.equalsIgnoreCase("Yes")) {
                drivingSwitch.setChecked(true);
            } else {
                drivingSwitch.setChecked(false);
            }
        }
        // The view id cleansingSwitch feeds the mCleaningData field, both here and in the Save
        // listener.
        Switch cleaningSwitch = (Switch) root.findViewById(R.id.cleansingSwitch);
        if (mPainData != null) {
            if (mPainData.mCleaningData != null && mPainData.mCleaningData.equalsIgnoreCase("Yes")) {
                cleaningSwitch.setChecked(true);
            } else {
                cleaningSwitch.setChecked(false);
            }
        }
        Switch laundrySwitch = (Switch) root.findViewById(R.id.laundrySwitch);
        if (mPainData != null) {
            if (mPainData.mLaundryData != null && mPainData.mLaundryData.equalsIgnoreCase("Yes")) {
                laundrySwitch.setChecked(true);
            } else {
                laundrySwitch.setChecked(false);
            }
        }
        Switch cookingSwitch = (Switch) root.findViewById(R.id.cookingSwitch);
        if (mPainData != null) {
            if (mPainData.mCookingData != null && mPainData.mCookingData.equalsIgnoreCase("Yes")) {
                cookingSwitch.setChecked(true);
            } else {
                cookingSwitch.setChecked(false);
            }
        }
        Switch houseWorkSwitch = (Switch) root.findViewById(R.id.houseWorkSwitch);
        if (mPainData != null) {
            if (mPainData.mHouseWorkData != null && mPainData.mHouseWorkData.equalsIgnoreCase("Yes")) {
                houseWorkSwitch.setChecked(true);
            } else {
                houseWorkSwitch.setChecked(false);
            }
        }
        Switch missingSportsSwitch = (Switch) root.findViewById(R.id.missingSportsSwitch);
        if (mPainData != null) {
            if (mPainData.mMissingSportData != null && mPainData.mMissingSportData.equalsIgnoreCase("Yes")) {
                missingSportsSwitch.setChecked(true);
            } else {
                missingSportsSwitch.setChecked(false);
            }
        }
        // The mood switches from here on follow the same Yes/No rule as the activity switches
        // above.
        Switch happySwitch = (Switch) root.findViewById(R.id.happySwitch);
        if (mPainData != null) {
            if (mPainData.mHappyData != null && mPainData.mHappyData.equalsIgnoreCase("Yes")) {
                happySwitch.setChecked(true);
            } else {
                happySwitch.setChecked(false);
            }
        }
        Switch frustratedSwitch = (Switch) root.findViewById(R.id.frustratedSwitch);
        if (mPainData != null) {
            if (mPainData.mFrustratedData != null && mPainData.mFrustratedData.equalsIgnoreCase("Yes")) {
                frustratedSwitch.setChecked(true);
            } else {
                frustratedSwitch.setChecked(false);
            }
        }
        Switch angrySwitch = (Switch) root.findViewById(R.id.angrySwitch);
        if (mPainData != null) {
            if (mPainData.mAngryData != null && mPainData.mAngryData.equalsIgnoreCase("Yes")) {
                angrySwitch.setChecked(true);
            } else {
                angrySwitch.setChecked(false);
            }
        }
        Switch depressedSwitch = (Switch) root.findViewById(R.id.depressedSwitch);
        if (mPainData != null) {
            if (mPainData.mDepressedData != null && mPainData.mDepressedData.equalsIgnoreCase("Yes")) {
                depressedSwitch.setChecked(true);
            } else {
                depressedSwitch.setChecked(false);
            }
        }
        Switch goodSwitch = (Switch) root.findViewById(R.id.goodSwitch);
        if (mPainData != null) {
            if (mPainData.mGoodData != null && mPainData.mGoodData.equalsIgnoreCase("Yes")) {
                goodSwitch.setChecked(true);
            } else {
                goodSwitch.setChecked(false);
            }
        }
        Switch disturbedSwitch = (Switch) root.findViewById(R.id.disturbedSwitch);
        if (mPainData != null) {
            if (mPainData.mDisturbedData != null && mPainData.mDisturbedData.equalsIgnoreCase("Yes")) {
                disturbedSwitch.setChecked(true);
            } else {
                disturbedSwitch.setChecked(false);
            }
        }
        Switch insomniaSwitch = (Switch) root.findViewById(R.id.insomniaSwitch);
        if (mPainData != null) {
            if (mPainData.mInsomniaData != null && mPainData.mInsomniaData.equalsIgnoreCase("Yes")) {
                insomniaSwitch.setChecked(true);
            } else {
                insomniaSwitch.setChecked(false);
            }
        }
        // Notes are filled only when the stored text is non-null. Otherwise the field keeps
        // whatever the layout gives it.
        DEditText otherNotes = (DEditText) root.findViewById(R.id.otherNotesET);
        if (mPainData != null && mPainData.mOtherNotesData != null) {
            otherNotes.setText(mPainData.mOtherNotesData);
        }
        // SRC_ATOP paints white only where the background drawable has pixels, so the underline or
        // box turns white and keeps its shape.
        otherNotes.getBackground().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        Button saveBtn = (Button) root.findViewById(R.id.saveBtn);
        // Save copies every control into one PainData, places it in the journal if it is new, then
        // stores and exports the whole journal.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new entry gets its timestamp from AppUtil.getPainDate here and only here. An
                // edited entry is the same object as mPainData, so it keeps its original
                // mDateTime. Every assignment below then changes the entry the journal list
                // already holds.
                PainData painData = null;
                if (mPainData == null) {
                    painData = new PainData();
                    painData.mDateTime = AppUtil.getPainDate();
                } else {
                    painData = mPainData;
                }
                // Every spinner has a non-empty adapter, so a selection always exists. toString
                // stores the displayed text, which is the exact form the preselect loops match on
                // the next edit.
                painData.mHeadPain = headSpinner.getSelectedItem().toString();
                painData.mHeadPain1 = headSpinner1.getSelectedItem().toString();

                painData.mJawPain = jawSpinner.getSelectedItem().toString();
                painData.mJawPain1 = mJawPain1.getSelectedItem().toString();

                // The literals "Yes" and "No" are written here. The loader only checks for "Yes",
                // so any other spelling would load as unchecked.
                if (neckSwitch.isChecked()) {
                    painData.mNeckPain = "Yes";
                } else {
                    painData.mNeckPain = "No";
                }
                painData.mNeckPain1 = mNeckPain1.getSelectedItem().toString();

                // Side spinners store "Both", "Left" or "Right", and level spinners store "0" to
                // "10".
                painData.mShoulderPain = shoulderSpinner.getSelectedItem().toString();
                painData.mShoulderPain1 = mShoulderPain1.getSelectedItem().toString();

                painData.mArmPain = armSpinner.getSelectedItem().toString();
                painData.mArmPain1 = mArmPain1.getSelectedItem().toString();

                painData.mWristPain = wristSpinner.getSelectedItem().toString();
                painData.mWristPain1 = mWristPain1.getSelectedItem().toString();

                painData.mHandPain = handSpinner.getSelectedItem().toString();
                painData.mHandPain1 = mHandPain1.getSelectedItem().toString();

                painData.mLowerBackPain = lowerBackSpinner.getSelectedItem().toString();
                painData.mLowerBackPain1 = mLowerBackPain1.getSelectedItem().toString();

                painData.mHipPain = hipSpinner.getSelectedItem().toString();
                painData.mHipPain1 = mHipPain1.getSelectedItem().toString();

                painData.mKneePain = kneeSpinner.getSelectedItem().toString();
                painData.mKneePain1 = mKneePain1.getSelectedItem().toString();

                painData.mAnklePain = ankleSpinner.getSelectedItem().toString();
                painData.mAnklePain1 = mAnklePain1.getSelectedItem().toString();

                painData.mFootPain = footSpinner.getSelectedItem().toString();
                painData.mFootPain1 = mFootPain1.getSelectedItem().toString();

                painData.mMiddleBackPain = middleBackSpinner.getSelectedItem().toString();
                painData.mMiddleBackPain1 = mMiddleBackPain1.getSelectedItem().toString();

                painData.mChestPain = chestSpinner.getSelectedItem().toString();
                painData.mChestPain1 = mChestPain1.getSelectedItem().toString();

                painData.mAbdomenPain = abdomenSpinner.getSelectedItem().toString();
                painData.mAbdomenPain1 = mAbdomenPain1.getSelectedItem().toString();

                painData.mLowerAbdomenPain = lowerAbdomenSpinner.getSelectedItem().toString();
                painData.mLowerAbdomenPain1 = mLowerAbdomenPain1.getSelectedItem().toString();

                painData.mGroinPain = groinSpinner.getSelectedItem().toString();
                painData.mGroinPain1 = mGroinPain1.getSelectedItem().toString();

                // Each activity and mood switch becomes "Yes" or "No". The fields are written in a
                // different order from the views, but each field reads only its own switch.
                if (sleepingSwitch.isChecked()) {
                    painData.mSleepingData = "Yes";
                } else {
                    painData.mSleepingData = "No";
                }

                if (lyingDownSwitch.isChecked()) {
                    painData.mLyingDownData = "Yes";
                } else {
                    painData.mLyingDownData = "No";
                }

                if (sittingSwitch.isChecked()) {
                    painData.mSittingData = "Yes";
                } else {
                    painData.mSittingData = "No";
                }

                if (walkingSwitch.isChecked()) {
                    painData.mWalkingData = "Yes";
                } else {
                    painData.mWalkingData = "No";
                }

                if (exercisingSwitch.isChecked()) {
                    painData.mExerciseData = "Yes";
                } else {
                    painData.mExerciseData = "No";
                }

                if (runningSwitch.isChecked()) {
                    painData.mRunningData = "Yes";
                } else {
                    painData.mRunningData = "No";
                }

                if (workingSwitch.isChecked()) {
                    painData.mWorkingData = "Yes";
                } else {
                    painData.mWorkingData = "No";
                }

                if (drivingSwitch.isChecked()) {
                    painData.mDrivingData = "Yes";
                } else {
                    painData.mDrivingData = "No";
                }

                if (cleaningSwitch.isChecked()) {
                    painData.mCleaningData = "Yes";
                } else {
                    painData.mCleaningData = "No";
                }

                if (laundrySwitch.isChecked()) {
                    painData.mLaundryData = "Yes";
                } else {
                    painData.mLaundryData = "No";
                }

                if (cookingSwitch.isChecked()) {
                    painData.mCookingData = "Yes";
                } else {
                    painData.mCookingData = "No";
                }

                if (houseWorkSwitch.isChecked()) {
                    painData.mHouseWorkData = "Yes";
                } else {
                    painData.mHouseWorkData = "No";
                }

                if (missingSportsSwitch.isChecked()) {
                    painData.mMissingSportData = "Yes";
                } else {
                    painData.mMissingSportData = "No";
                }

                // The mood switches are saved with the same Yes/No mapping, so a later edit
                // preselects them the same way.
                if (happySwitch.isChecked()) {
                    painData.mHappyData = "Yes";
                } else {
                    painData.mHappyData = "No";
                }

                if (frustratedSwitch.isChecked()) {
                    painData.mFrustratedData = "Yes";
                } else {
                    painData.mFrustratedData = "No";
                }

                if (angrySwitch.isChecked()) {
                    painData.mAngryData = "Yes";
                } else {
                    painData.mAngryData = "No";
                }

                if (depressedSwitch.isChecked()) {
                    painData.mDepressedData = "Yes";
                } else {
                    painData.mDepressedData = "No";
                }

                if (goodSwitch.isChecked()) {
                    painData.mGoodData = "Yes";
                } else {
                    painData.mGoodData = "No";
                }

                if (disturbedSwitch.isChecked()) {
                    painData.mDisturbedData = "Yes";
                } else {
                    painData.mDisturbedData = "No";
                }

                if (insomniaSwitch.isChecked()) {
                    painData.mInsomniaData = "Yes";
                } else {
                    painData.mInsomniaData = "No";
                }

                // An empty notes field saves an empty string, not null. On reload the field is
                // then set to that empty text.
                painData.mOtherNotesData = otherNotes.getText().toString();

                // An edited entry needs no insertion, because painData is the object already in
                // the list. The loop looks it up by reference identity (==), not equals. When it
                // is found, it assigns that same object back to mPainData.
                if (mPainData != null) {
                    for (int i = 0; i < PainJournal.getInstance().mPainJournalList.size(); i++) {
                        if (mPainData == PainJournal.getInstance().mPainJournalList.get(i)) {
                            mPainData = painData;
                        }
                    }
                } else {
                    // New entries go to the top of the journal
                    if (PainJournal.getInstance().mPainJournalList.size() > 0) {
                        // On an empty list, both branches leave the new entry at index 0.
                        PainJournal.getInstance().mPainJournalList.add(0, painData);
                    } else {
                        PainJournal.getInstance().mPainJournalList.add(painData);
                    }
                }

                // The journal object is stored first, then the CSV is rewritten from getPlainData.
                // Going back happens only after both calls return.
                AppUtil.savePainJournalObject(PainJournal.getInstance());
                AppUtil.writeToCSV(PainJournal.getInstance().getPlainData());
                ((HomeActivity) getActivity()).onBackPressed();
            }
        });
        // Delete removes by the index passed to newInstance, not by finding the entry object. It
        // shows only for an existing entry; INVISIBLE keeps its space in the layout.
        Button deleteBtn = (Button) root.findViewById(R.id.deleteBtn);
        deleteBtn.setVisibility(mIsExistingEntry ? View.VISIBLE : View.INVISIBLE);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List.remove(int) removes by position, not by object. mIndex must still be the
                // entry's position when the button is tapped. If a new entry was added at position
                // 0 since newInstance, the entry is now at mIndex + 1. An index at or beyond the
                // list size throws IndexOutOfBoundsException.
                PainJournal.getInstance().mPainJournalList.remove(mIndex);
                // After removal, the same store-then-export pair runs as on Save, so the CSV
                // matches the shortened list.
                AppUtil.savePainJournalObject(PainJournal.getInstance());
                AppUtil.writeToCSV(PainJournal.getInstance().getPlainData());
                ((HomeActivity) getActivity()).onBackPressed();
            }
        });
        return root;
    }

    /**
     * A handler interface callback that runs the same store-then-export pair as Save and Delete on
     * the current journal.
     */
    @Override
    public void reloadData() {
        AppUtil.savePainJournalObject(PainJournal.getInstance());
        AppUtil.writeToCSV(PainJournal.getInstance().getPlainData());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the journal is stored again and the CSV rewritten, even
        // when nothing has changed.
        AppUtil.savePainJournalObject(PainJournal.getInstance());
        AppUtil.writeToCSV(PainJournal.getInstance().getPlainData());
    }

    @Override
    public void onFilePickSuccess(FileData mFileData) {

    }

    /**
     * isVisible is true only while the fragment is added, not hidden and has its view attached.
     * Only an UPLOAD_TO_DRIVE result then goes back. The file list and any other operation type
     * are ignored.
     */
    @Override
    public void onDriveProcessSuccess(List<File> mFileList, DriveOperationType mType) {
        if (this.isVisible()) {
            if (mType == DriveOperationType.UPLOAD_TO_DRIVE) {
                ((HomeActivity) getActivity()).onBackPressed();
            }
        }
    }

    @Override
    public void onDataDownload(ByteArrayOutputStream outputStream) {

    }

    @Override
    public void moveToNextActivity() {

    }
}
