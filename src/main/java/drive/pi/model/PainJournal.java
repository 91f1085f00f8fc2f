/*
 * Keeps the shared list of journal entries, reached through getInstance or replaced by
 * setInstance, and serialized under the key PainJournal. toString joins the entries' HTML text,
 * and getPlainData stacks the entries into one table.
 */
package drive.pi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PainJournal {
	
	private static PainJournal mPainJournal;
	
	@SerializedName("PainJournal")
	public ArrayList<PainData> mPainJournalList = new ArrayList<>();
	
	private PainJournal() {
		dataInit();
	}

	public static void setInstance(PainJournal painJournal) {
		mPainJournal = painJournal;
	}
	public static PainJournal getInstance() {
		if (mPainJournal == null) {
			mPainJournal = new PainJournal();
		}
		return mPainJournal;
	}

	public void dataInit() {
		
	}
	
	@Override
	public String toString() {
		String painInfo = "";
		for (int i = 0; i < mPainJournalList.size(); i++) {
			
			// The separator goes only between entries, so a single entry gives its text alone and
			// an empty list gives an empty string.
			if (i == 0) {
				painInfo += mPainJournalList.get(i).toString();
			} else {
				painInfo += "\n\n" + mPainJournalList.get(i).toString();
			}
		}
		return painInfo;
	}

	public ArrayList<String[]> getPlainData() {
		ArrayList<String[]> dataList = new ArrayList<>();
		for (int i = 0; i < mPainJournalList.size(); i++) {
			if (i == 0) {
				// Only the first entry adds its title row along with its value row. Three entries
				// give four rows: the titles, then one value row for each entry.
				for (int j = 0; j < mPainJournalList.get(i).getJornalListData().size(); j++) {
					dataList.add(mPainJournalList.get(i).getJornalListData().get(j));
				}
			} else {
				if (mPainJournalList.get(i).getJornalListData().size() > 1) {
					dataList.add(mPainJournalList.get(i).getJornalListData().get(1));
				}
			}
		}
		return dataList;
	}
}
