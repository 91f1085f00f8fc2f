/*
 * Holds one pain journal entry: a date-time string, an area and an amount for each of seventeen
 * body regions, answers for daily activities, emotional state and sleep quality, and free notes,
 * each mapped to a JSON key by Gson. Every value is a string and is never parsed or checked here.
 * Row getters return five-string arrays. toString and getJornalPlainData render HTML and plain
 * text, and getJornalListData returns a title row plus a value row with matching columns. Each
 * renderer lists its own fields in its own order, so a new field has to be added to each of them.
 */
package drive.pi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PainData {
	
	/**
	 * Kept exactly as the caller's text. It fills column 0 of the list row and the first line of
	 * both text renderings.
	 */
	@SerializedName("DateTime")
	public String mDateTime;
	
	// Head
	@SerializedName("HeadPain")
	public String mHeadPain;
	
	/**
	 * Amount of head pain, paired with mHeadPain as the area. In the list row the area fills
	 * column 1 and this amount fills column 2.
	 */
	@SerializedName("HeadPain1")
	public String mHeadPain1;
	
	// Jaw
	@SerializedName("JawPain")
	public String mJawPain;
	
	/**
	 * Jaw amount. The jaw area and amount sit in list columns 3 and 4.
	 */
	@SerializedName("JawPain1")
	public String mJawPain1;
	
	// Neck
	@SerializedName("NeckPain")
	public String mNeckPain;
	
	/**
	 * Neck amount. Columns 5 and 6 hold the neck area and amount.
	 */
	@SerializedName("NeckPain1")
	public String mNeckPain1;
	
	// Shoulder
	@SerializedName("ShoulderPain")
	public String mShoulderPain;
	
	/**
	 * Shoulder amount, in list column 8, with the shoulder area in column 7.
	 */
	@SerializedName("ShoulderPain1")
	public String mShoulderPain1;
	
	// Arm
	@SerializedName("ArmPain")
	public String mArmPain;
	
	/**
	 * Arm amount, in columns 9 and 10 with the arm area. No five-string row getter reads the arm
	 * pair, but all three renderings include it.
	 */
	@SerializedName("ArmPain1")
	public String mArmPain1;
	
	// Wrist
	@SerializedName("WristPain")
	public String mWristPain;
	
	/**
	 * Wrist amount, in list columns 11 and 12 together with the wrist area.
	 */
	@SerializedName("WristPain1")
	public String mWristPain1;
	
	// Hand
	@SerializedName("HandPain")
	public String mHandPain;
	
	/**
	 * Hand amount, in list columns 13 and 14 together with the hand area.
	 */
	@SerializedName("HandPain1")
	public String mHandPain1;
	
	// Chest
	@SerializedName("ChestPain")
	public String mChestPain;
	
	@SerializedName("ChestPain1")
	public String mChestPain1;
	
	// Middle Back
	@SerializedName("MiddleBackPain")
	public String mMiddleBackPain;
	
	@SerializedName("MiddleBackPain1")
	public String mMiddleBackPain1;
	
	// Abdomen
	@SerializedName("AbdomenPain")
	public String mAbdomenPain;
	
	@SerializedName("AbdomenPain1")
	public String mAbdomenPain1;
	
	// Lower Back
	@SerializedName("LowerBackPain")
	public String mLowerBackPain;
	
	/**
	 * Lower back amount, in columns 15 and 16. Its row getter labels the region LowerBack, without
	 * a space.
	 */
	@SerializedName("LowerBackPain1")
	public String mLowerBackPain1;
	
	// Groin Pain
	@SerializedName("GroinPain")
	public String mGroinPain;
	
	@SerializedName("GroinPain1")
	public String mGroinPain1;
	
	// Hip
	@SerializedName("HipPain")
	public String mHipPain;
	
	/**
	 * Hip amount, in list columns 17 and 18 together with the hip area.
	 */
	@SerializedName("HipPain1")
	public String mHipPain1;
	
	// Lower Abdomen
	@SerializedName("LowerAbdomenPain")
	public String mLowerAbdomenPain;
	
	@SerializedName("LowerAbdomenPain1")
	public String mLowerAbdomenPain1;
	
	// Knee
	@SerializedName("KneePain")
	public String mKneePain;
	
	/**
	 * Knee amount, in list columns 19 and 20 together with the knee area.
	 */
	@SerializedName("KneePain1")
	public String mKneePain1;
	
	// Ankle
	@SerializedName("AnklePain")
	public String mAnklePain;
	
	/**
	 * Ankle amount, in list columns 21 and 22 together with the ankle area.
	 */
	@SerializedName("AnklePain1")
	public String mAnklePain1;
	
	// Foot
	@SerializedName("FootPain")
	public String mFootPain;
	
	/**
	 * Foot amount, in columns 23 and 24. This is the last body-area pair before the activity
	 * answers, which start at column 25.
	 */
	@SerializedName("FootPain1")
	public String mFootPain1;
	
	
	
	// While doing
	@SerializedName("SleepingData")
	public String mSleepingData;
	
	// While doing
	@SerializedName("LyingDownData")
	public String mLyingDownData;
	
	// While doing
	@SerializedName("Sitting")
	public String mSittingData;
	
	// While doing
	@SerializedName("Walking")
	public String mWalkingData;
	
	// While doing
	@SerializedName("Running")
	public String mRunningData;
	
	// While doing
	@SerializedName("Exercise")
	public String mExerciseData;
	
	// While doing
	@SerializedName("Working")
	public String mWorkingData;
	
	// While doing
	@SerializedName("Driving")
	public String mDrivingData;
	
	// While doing
	@SerializedName("Cleaning")
	public String mCleaningData;
	
	// While doing
	@SerializedName("Laundry")
	public String mLaundryData;
	
	// While doing
	@SerializedName("Cooking")
	public String mCookingData;
	
	// While doing
	@SerializedName("HouseWork")
	public String mHouseWorkData;
	
	// While doing
	@SerializedName("MissingSport")
	public String mMissingSportData;
	
	
	// Emotional State
	@SerializedName("Happy")
	public String mHappyData;
	
	/**
	 * Column 39 of the list row. Happy comes before it at 38, and angry and depressed follow at 40
	 * and 41.
	 */
	@SerializedName("Frustrated")
	public String mFrustratedData;
	
	/**
	 * Column 40 of the list row, printed in the emotional-state section of both text renderings.
	 */
	@SerializedName("Angry")
	public String mAngryData;
	
	/**
	 * Column 41, the last emotional-state column.
	 */
	@SerializedName("Depressed")
	public String mDepressedData;
	
	
	// Quality of Sleep
	@SerializedName("Good")
	public String mGoodData;
	
	/**
	 * Column 43. The sleep-quality answers take columns 42 to 44 in the order good, disturbed,
	 * insomnia.
	 */
	@SerializedName("Disturbed")
	public String mDisturbedData;
	
	/**
	 * Column 44, the last column of the list row and the last line of both text renderings.
	 */
	@SerializedName("Insomnia")
	public String mInsomniaData;
	
	
	/**
	 * Shown through getOtherNotesData. It has no column in the list rows.
	 */
	@SerializedName("OtherNotes")
	public String mOtherNotesData;
	
	/**
	 * Unlike the other row getters, this puts the value at index 1 and leaves indexes 2 to 4
	 * empty. A caller that reads index 2 for the value gets an empty string here. Example:
	 * {"Journal Date & Time ", date, "", "", ""}. Note the trailing space in the label.
	 */
	public String[] getDateTime() {
		String painArea = "Journal Date & Time ";
		String areaOfPain = mDateTime;
		String painAmount = "";
		String airaOfPain1 = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				areaOfPain,
				airaOfPain1,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Body-area rows share one layout: 0 the region name, 1 the fixed label Area of Pain, 2 the
	 * stored area, 3 the fixed label Amount of Pain, 4 the stored amount. With mHeadPain "left"
	 * and mHeadPain1 "5", this returns {"Head", "Area of Pain", "left", "Amount of Pain", "5"}.
	 * Null fields stay null in the array.
	 */
	public String[] getHeadPain() {
		String painArea = "Head";
		String areaOfPain = mHeadPain;
		String airaOfPain1 = "Area of Pain";
		String painAmount = "Amount of Pain";
		String painAmount1 = mHeadPain1;
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Same five-slot layout as getHeadPain, filled from the jaw area and amount.
	 */
	public String[] getJawPain() {
		String painArea = "Jaw";
		String areaOfPain = mJawPain;
		String airaOfPain1 = "Area of Pain";
		String painAmount = "Amount of Pain";
		String painAmount1 = mJawPain1;
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Neck version of the body-area row. Null values pass through unchanged into slots 2 and 4.
	 */
	public String[] getNeckPain() {
		String painArea = "Neck";
		String areaOfPain = mNeckPain;
		String airaOfPain1 = "Area of Pain";
		String painAmount = "Amount of Pain";
		String painAmount1 = mNeckPain1;
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Shoulder row in the same slot order, with the area in slot 2 and the amount in slot 4.
	 */
	public String[] getShoulderPain() {
		String painArea = "Shoulder";
		String areaOfPain = mShoulderPain;
		String airaOfPain1 = "Area of Pain";
		String painAmount = "Amount of Pain";
		String painAmount1 = mShoulderPain1;
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Wrist row in the same slot order as getHeadPain.
	 */
	public String[] getWristPain() {
		String painArea = "Wrist";
		String areaOfPain = mWristPain;
		String airaOfPain1 = "Area of Pain";
		String painAmount = "Amount of Pain";
		String painAmount1 = mWristPain1;
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Hand row. Slot 2 holds mHandPain and slot 4 holds mHandPain1.
	 */
	public String[] getHandPain() {
		String painArea = "Hand";
		String areaOfPain = mHandPain;
		String airaOfPain1 = "Area of Pain";
		String painAmount = "Amount of Pain";
		String painAmount1 = mHandPain1;
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Lower back row. The region label is LowerBack with no space, while both text renderings
	 * write Lower Back.
	 */
	public String[] getLowerBackPainPain() {
		String painArea = "LowerBack";
		String areaOfPain = mLowerBackPain;
		String airaOfPain1 = "Area of Pain";
		String painAmount = "Amount of Pain";
		String painAmount1 = mLowerBackPain1;
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Hip row in the same slot order as the other body-area getters.
	 */
	public String[] getHipPainPain() {
		String painArea = "Hip";
		String areaOfPain = mHipPain;
		String airaOfPain1 = "Area of Pain";
		String painAmount = "Amount of Pain";
		String painAmount1 = mHipPain1;
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Knee row, with the area in slot 2 and the amount in slot 4.
	 */
	public String[] getKneePain() {
		String painArea = "Knee";
		String areaOfPain = mKneePain;
		String airaOfPain1 = "Area of Pain";
		String painAmount = "Amount of Pain";
		String painAmount1 = mKneePain1;
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Ankle row, with the area in slot 2 and the amount in slot 4.
	 */
	public String[] getAnklePain() {
		String painArea = "Ankle";
		String areaOfPain = mAnklePain;
		String airaOfPain1 = "Area of Pain";
		String painAmount = "Amount of Pain";
		String painAmount1 = mAnklePain1;
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Foot row, the last of the body-area getters, in the same slot order.
	 */
	public String[] getFootPain() {
		String painArea = "Foot";
		String areaOfPain = mFootPain;
		String airaOfPain1 = "Area of Pain";
		String painAmount = "Amount of Pain";
		String painAmount1 = mFootPain1;
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}

	
	
	/**
	 * Section header row. Only slot 0 carries text, and slots 1 to 4 are empty strings, never
	 * null. It has the same shape as the emotional-state and sleep headers.
	 */
	public String[] getWhileDoingHeader() {
		String painArea = "While doing";
		String areaOfPain = "";
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Activity rows put the stored answer in slot 2 and empty strings everywhere else, for example
	 * {"Sleeping", "", answer, "", ""}. There is no amount slot. In the list row these answers
	 * take columns 25 to 37, with sleeping first.
	 */
	public String[] getSleepingPain() {
		String painArea = "Sleeping";
		String areaOfPain = mSleepingData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}

	/**
	 * The label is LyingDown with no space, while the text renderings write Lying down.
	 */
	public String[] getLyingDownPain() {
		String painArea = "LyingDown";
		String areaOfPain = mLyingDownData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Sitting row, with the answer in slot 2 and list column 27.
	 */
	public String[] getSittingPain() {
		String painArea = "Sitting";
		String areaOfPain = mSittingData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Walking row, with the answer in slot 2 and list column 28.
	 */
	public String[] getWalkingPain() {
		String painArea = "Walking";
		String areaOfPain = mWalkingData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Running row, with the answer in slot 2 and list column 29.
	 */
	public String[] getRunningPain() {
		String painArea = "Running";
		String areaOfPain = mRunningData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Reads mExerciseData under the label Exercising, matching column 30's title.
	 */
	public String[] getExercisingPain() {
		String painArea = "Exercising";
		String areaOfPain = mExerciseData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Working row, with the answer in slot 2 and list column 31.
	 */
	public String[] getWorkingPain() {
		String painArea = "Working";
		String areaOfPain = mWorkingData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Driving row, with the answer in slot 2 and list column 32.
	 */
	public String[] getDrivingPain() {
		String painArea = "Driving";
		String areaOfPain = mDrivingData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Cleaning row, with the answer in slot 2 and list column 33.
	 */
	public String[] getCleaningPain() {
		String painArea = "Cleaning";
		String areaOfPain = mCleaningData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Laundry row, with the answer in slot 2 and list column 34.
	 */
	public String[] getLaundryPain() {
		String painArea = "Laundry";
		String areaOfPain = mLaundryData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Cooking row, with the answer in slot 2 and list column 35.
	 */
	public String[] getCookingPain() {
		String painArea = "Cooking";
		String areaOfPain = mCookingData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * The label has a space, House Work, while the HTML and plain text write Housework.
	 */
	public String[] getHouseWorkPain() {
		String painArea = "House Work";
		String areaOfPain = mHouseWorkData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Reads mMissingSportData, which fills list column 37, the last activity column.
	 */
	public String[] getMissingSportsPain() {
		String painArea = "Missing out on Sports";
		String areaOfPain = mMissingSportData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}

	
	/**
	 * Emotional-state header, with the same all-empty shape as getWhileDoingHeader.
	 */
	public String[] getEmotionalStateHeader() {
		String painArea = "Emotional State";
		String areaOfPain = "";
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Emotional rows reuse the activity layout: the label in slot 0 and the answer in slot 2.
	 */
	public String[] getHappyData() {
		String painArea = "Happy";
		String areaOfPain = mHappyData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Frustrated row, with the answer in slot 2 and empty strings in the other slots.
	 */
	public String[] getFrustratedData() {
		String painArea = "Frustrated";
		String areaOfPain = mFrustratedData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Angry row, with the answer in slot 2 and empty strings in the other slots.
	 */
	public String[] getAngryData() {
		String painArea = "Angry";
		String areaOfPain = mAngryData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * The label reads Depressed and slot 2 takes mDepressedData, as in the other emotional rows.
	 */
	public String[] getDepresedData() {
		String painArea = "Depressed";
		String areaOfPain = mDepressedData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	
	/**
	 * Quality of sleep header, with text only in slot 0.
	 */
	public String[] getQualityofSleepHeader() {
		String painArea = "Quality of Sleep";
		String areaOfPain = "";
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Good-sleep row, with the answer in slot 2.
	 */
	public String[] getGoodData() {
		String painArea = "Good";
		String areaOfPain = mGoodData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Disturbed-sleep row, with the answer in slot 2.
	 */
	public String[] getDisturbedData() {
		String painArea = "Disturbed";
		String areaOfPain = mDisturbedData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Insomnia row, with the answer in slot 2.
	 */
	public String[] getInsomniaData() {
		String painArea = "Insomnia";
		String areaOfPain = mInsomniaData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Notes row with the same slot layout. This getter is the only method here that reads
	 * mOtherNotesData.
	 */
	public String[] getOtherNotesData() {
		String painArea = "Other Notes";
		String areaOfPain = mOtherNotesData;
		String airaOfPain1 = "";
		String painAmount = "";
		String painAmount1 = "";
		return new String[] {
				painArea,
				airaOfPain1,
				areaOfPain,
				painAmount,
				painAmount1
		};
	}
	
	/**
	 * Builds the HTML-tagged form using <br> breaks. The date line comes first, then area and
	 * amount lines for twelve regions from head to foot, then the activity, emotional and sleep
	 * sections. Fields that are still null print as the text null through string concatenation.
	 */
	@Override
	public String toString() {
		String painInfo = "Journal Date & Time: " + mDateTime
				+ "<br><br><b>Head Area of Pain: </b>" + mHeadPain
				+ "<br><b>Amount of Pain: " + mHeadPain1
				+ "<br><br><b>Jaw Area of Pain: </b>" + mJawPain
				+ "<br><b>Amount of Pain: " + mJawPain1
				+ "<br><br><b>Neck Area of Pain: </b>" + mNeckPain
				+ "<br><b>Amount of Pain: " + mNeckPain1
				+ "<br><br><b>Shoulder Area of Pain: </b>" + mShoulderPain
				+ "<br><b>Amount of Pain: " + mShoulderPain1
				+ "<br><br><b>Arm Area of Pain: </b>" + mArmPain
				+ "<br><b>Amount of Pain: " + mArmPain1
				+ "<br><br><b>Wrist Area of Pain: </b>" + mWristPain
				+ "<br><b>Amount of Pain: " + mWristPain1
				+ "<br><br><b>Hand Area of Pain: </b>" + mHandPain
				+ "<br><b>Amount of Pain: " + mHandPain1
				+ "<br><br><b>Lower Back Area of Pain: </b>" + mLowerBackPain
				+ "<br><b>Amount of Pain: " + mLowerBackPain1
				+ "<br><br><b>Hip Area of Pain: </b>" + mHipPain
				+ "<br><b>Amount of Pain: " + mHipPain1
				+ "<br><br><b>Knee Area of Pain: </b>" + mKneePain
				+ "<br><b>Amount of Pain: " + mKneePain1
				+ "<br><br><b>Ankle Area of Pain: </b>" + mAnklePain
				+ "<br><b>Amount of Pain: " + mAnklePain1
				+ "<br><br><b>Foot Area of Pain: </b>" + mFootPain
				+ "<br><b>Amount of Pain: " + mFootPain1
				
				+ "<br><br><b>While doing:</b>"
				+ "<br><br><b>Sleeping Area of Pain: </b>" + mSleepingData
				+ "<br><br><b>Lying down Area of Pain: </b>" + mLyingDownData
				+ "<br><br><b>Sitting Area of Pain: </b>" + mSittingData
				+ "<br><br><b>Walking Area of Pain: </b>" + mWalkingData
				+ "<br><br><b>Running Area of Pain: </b>" + mRunningData
				+ "<br><br><b>Exercising Area of Pain: </b>" + mExerciseData
				+ "<br><br><b>Working Area of Pain: </b>" + mWorkingData
				+ "<br><br><b>Driving Area of Pain: </b>" + mDrivingData
				+ "<br><br><b>Cleaning Area of Pain: </b>" + mCleaningData
				+ "<br><br><b>Laundry Area of Pain: </b>" + mLaundryData
				+ "<br><br><b>Cooking Area of Pain: </b>" + mCookingData
				+ "<br><br><b>Housework Area of Pain: </b>" + mHouseWorkData
				+ "<br><br><b>Missing out on sports or other activities: Area of Pain: </b>" + mMissingSportData
				
				+ "<br><br>Emotional State"
				+ "<br><br><b>Happy: </b>" + mHappyData
				+ "<br><br><b>Frustrated: </b>" + mFrustratedData
				+ "<br><br><b>Angry: </b>" + mAngryData
				+ "<br><br><b>Depressed: </b>" + mDepressedData
				
				+ "<br><br>Quality of Sleep"
				+ "<br><br><b>Good: </b>" + mGoodData
				+ "<br><br><b>Disturbed: </b>" + mDisturbedData
				+ "<br><br><b>Insomnia: </b>" + mInsomniaData
				;
		return painInfo;
	}
	
	
	/**
	 * Plain-text twin of toString, with newline breaks and no tags. The head area follows the date
	 * after a single newline, and every later area follows a blank line.
	 */
	public String getJornalPlainData() {
		String painInfo = "Journal Date & Time: " + mDateTime
				+ "\nHead Area of Pain: " + mHeadPain
				+ "\nAmount of Pain: " + mHeadPain1
				+ "\n\nJaw Area of Pain: " + mJawPain
				+ "\nAmount of Pain: " + mJawPain1
				+ "\n\nNeck Area of Pain: " + mNeckPain
				+ "\nAmount of Pain: " + mNeckPain1
				+ "\n\nShoulder Area of Pain: " + mShoulderPain
				+ "\nAmount of Pain: " + mShoulderPain1
				+ "\n\nArm Area of Pain: " + mArmPain
				+ "\nAmount of Pain: " + mArmPain1
				+ "\n\nWrist Area of Pain: " + mWristPain
				+ "\nAmount of Pain: " + mWristPain1
				+ "\n\nHand Area of Pain: " + mHandPain
				+ "\nAmount of Pain: " + mHandPain1
				+ "\n\nLower Back Area of Pain: " + mLowerBackPain
				+ "\nAmount of Pain: " + mLowerBackPain1
				+ "\n\nHip Area of Pain: " + mHipPain
				+ "\nAmount of Pain: " + mHipPain1
				+ "\n\nKnee Area of Pain: " + mKneePain
				+ "\nAmount of Pain: " + mKneePain1
				+ "\n\nAnkle Area of Pain: " + mAnklePain
				+ "\nAmount of Pain: " + mAnklePain1
				+ "\n\nFoot Area of Pain: " + mFootPain
				+ "\nAmount of Pain: " + mFootPain1

				+ "\n\nWhile doing:"
				+ "\n\nSleeping Area of Pain: " + mSleepingData
				+ "\n\nLying down Area of Pain: " + mLyingDownData
				+ "\n\nSitting Area of Pain: " + mSittingData
				+ "\n\nWalking Area of Pain: " + mWalkingData
				+ "\n\nRunning Area of Pain: " + mRunningData
				+ "\n\nExercising Area of Pain: " + mExerciseData
				+ "\n\nWorking Area of Pain: " + mWorkingData
				+ "\n\nDriving Area of Pain: " + mDrivingData
				+ "\n\nCleaning Area of Pain: " + mCleaningData
				+ "\n\nLaundry Area of Pain: " + mLaundryData
				+ "\n\nCooking Area of Pain: " + mCookingData
				+ "\n\nHousework Area of Pain: " + mHouseWorkData
				+ "\n\nMissing out on sports or other activities: Area of Pain: " + mMissingSportData

				+ "\n\nEmotional State"
				+ "\n\nHappy: " + mHappyData
				+ "\n\nFrustrated: " + mFrustratedData
				+ "\n\nAngry: " + mAngryData
				+ "\n\nDepressed: " + mDepressedData

				+ "\n\nQuality of Sleep"
				+ "\n\nGood: " + mGoodData
				+ "\n\nDisturbed: " + mDisturbedData
				+ "\n\nInsomnia: " + mInsomniaData
				;
		return painInfo;
	}
	
	/**
	 * Returns two rows of 45 strings each. Row 0 holds the fixed column titles and row 1 holds
	 * this entry's values, matched by position. Inserting a field in one array but not the other
	 * shifts every later column.
	 */
	public ArrayList<String[]> getJornalListData() {
		ArrayList<String[]> jornalDataList = new ArrayList<>();
		
		// Titles for columns 0 to 44. The activity titles carry a While doing prefix, except the
		// sports title, which stands alone.
		jornalDataList.add(new String[] {
				"Journal Date & Time",
				"Head Area of Pain",
				"Amount of Pain",		
				"Jaw Area of Pain",	
				"Amount of Pain",	
				"Neck Area of Pain",	
				"Amount of Pain",	
				"Shoulder Area of Pain",
				"Amount of Pain",
				"Arm Area of Pain",	
				"Amount of Pain",	
				"Wrist Area of Pain",	
				"Amount of Pain",
				"Hand Area of Pain",
				"Amount of Pain",
				"Lower Back Area of Pain", 
				"Amount of Pain", 
				"Hip Area of Pain",
				"Amount of Pain",
				"Knee Area of Pain", 
				"Amount of Pain", 
				"Ankle Area of Pain",
				"Amount of Pain",
				"Foot Area of Pain",
				"Amount of Pain",
				
				"While doing: Sleeping Area of Pain",
				"While doing: Lying down Area of Pain",
				"While doing: Sitting Area of Pain",
				"While doing: Walking Area of Pain",
				"While doing: Running Area of Pain",
				"While doing: Exercising Area of Pain",
				"While doing: Working Area of Pain",
				"While doing: Driving Area of Pain",
				"While doing: Cleaning Area of Pain",
				"While doing: Laundry Area of Pain",
				"While doing: Cooking Area of Pain",
				"While doing: Housework Area of Pain",
				"Missing out on sports or other activities: Area of Pain",
				
				"Emotional State: Happy",
				"Emotional State: Frustrated",
				"Emotional State: Angry",
				"Emotional State: Depressed",
				
				"Quality of Sleep: Good",
				"Quality of Sleep: Disturbed",
				"Quality of Sleep: Insomnia"
				
		});
		
		// Values in the same order as the titles. Null fields stay null in the array.
		jornalDataList.add(new String[] {
				mDateTime,
				mHeadPain,
				mHeadPain1,	
				mJawPain,		
				mJawPain1,
				mNeckPain,
				mNeckPain1,
				mShoulderPain,
				mShoulderPain1,
				mArmPain,
				mArmPain1,
				mWristPain,
				mWristPain1,
				mHandPain,
				mHandPain1,
				mLowerBackPain,
				mLowerBackPain1,
				mHipPain,
				mHipPain1,
				mKneePain,
				mKneePain1,
				mAnklePain,
				mAnklePain1,
				mFootPain,
				mFootPain1,
				
				mSleepingData,
				mLyingDownData,
				mSittingData,
				mWalkingData,
				mRunningData,
				mExerciseData,
				mWorkingData,
				mDrivingData,
				mCleaningData,
				mLaundryData,
				mCookingData,
				mHouseWorkData,
				mMissingSportData,
				
				mHappyData,
				mFrustratedData,
				mAngryData,
				mDepressedData,
				
				mGoodData,
				mDisturbedData,
				mInsomniaData
		});
		
		return jornalDataList;
	}
}
