/*
 * Robolectric tests for the assets and liabilities section, reached as home section 7 through
 * `HomeScreenCase`'s `home` and `HomeActivityTest`'s helpers. `AssetDebitMain` shows its screens
 * in its own child container: row 0 opens an `AssetsList` of assets, row 1 one of liabilities, and
 * row 2 `AssetDebitResultFragment`. Each list in turn shows the `AddAsset` form in its child
 * container. The result screen totals per owner and writes `PI/Expense/assetliabilities.csv`,
 * which its e-mail button attaches. The second test writes through `AssetDebitDB` first and then
 * checks the screens.
 */
package drive.pi;

import static drive.pi.HomeActivityTest.openSection;
import static drive.pi.HomeActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import drive.pi.home.assetdebit.AddAsset;
import drive.pi.home.assetdebit.AssetDebitMain;
import drive.pi.home.assetdebit.AssetDebitResultFragment;
import drive.pi.home.assetdebit.AssetsList;
import drive.pi.model.AssetDebit;
import drive.pi.persistant.AssetDebitDB;

import specter.pi.law.R;

@RunWith(RobolectricTestRunner.class)
public class AssetDebitTest extends HomeScreenCase {
    /**
     * Each level nests its next screen in its own child fragment manager, so the top screen is
     * looked up under its parent, not in the activity.
     */
    private static Fragment top(Fragment parent) {
        return parent.getChildFragmentManager().findFragmentById(R.id.homeContainer);
    }

    /**
     * Idles after the click so the transaction or list refresh it triggers is visible to the next
     * lookup.
     */
    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the AddAsset form shown over {@code list} and saves it. */
    private static void save(Fragment list, int title, String cost, int owner, String description) {
        // Spinner positions map as the assertions show: owner 0 is Husband and owner 1 is Wife;
        // title 0 is House for assets and Mortgage for liabilities.
        View form = top(list).getView();
        ((Spinner) form.findViewById(R.id.titleSpinner)).setSelection(title);
        ((EditText) form.findViewById(R.id.costEditText)).setText(cost);
        ((Spinner) form.findViewById(R.id.ownerSpinner)).setSelection(owner);
        ((EditText) form.findViewById(R.id.descET)).setText(description);
        click(top(list), R.id.saveBtn);
    }

    private static List<String> rows(Fragment fragment, int listId) {
        ListView list = fragment.getView().findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // These list rows are plain `TextView`s, so their text is read directly.
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static File csv() {
        // The same file is written by each opening of the result screen.
        return new File(Environment.getExternalStorageDirectory(), "PI/Expense/assetliabilities.csv");
    }

    /** J11: assets and liabilities for both owners, an edit and a delete, then the totals, the CSV and the e-mail. */
    @Test
    public void addEditDeleteThenResultCsvAndEmail() throws Exception {
        // Home row 7 is the assets and liabilities section.
        Fragment main = openSection(home, 7);
        assertTrue(main instanceof AssetDebitMain);
        tap(main.getView(), R.id.assetDebitMainLV, 0);
        Fragment assets = top(main);
        assertTrue(assets instanceof AssetsList);
        assertEquals("Add Asset", text(assets, R.id.addNewBtn));
        AssetsList.newInstance(false); // a liabilities list made meanwhile leaves this one on assets
        click(assets, R.id.addNewBtn);
        // An empty form is rejected with a toast and nothing is stored; the asset list below has
        // one row only.
        click(top(assets), R.id.saveBtn);
        assertEquals("Fields cannot be blank.", ShadowToast.getTextOfLatestToast());
        save(assets, 0, "1200.50", 0, "Main home");
        // The row keeps the cost as typed ("1200.50"), while the total is summed as a double and
        // printed as 1200.5.
        assertEquals(Arrays.asList("House: $1200.50"), rows(assets, R.id.husbandAssetsLV));
        assertEquals("Total: $1200.5", text(assets, R.id.husbandTotalText));
        click(assets, R.id.addNewBtn);
        // Owner 1 sends the entry to the wife list; an empty description is accepted.
        save(assets, 1, "300", 1, "");
        assertEquals(Arrays.asList("Car: $300"), rows(assets, R.id.wifeAssetsLV));
        // Back pops the assets list and returns to the three-row main list.
        home.onBackPressed();

        tap(main.getView(), R.id.assetDebitMainLV, 1);
        Fragment debts = top(main);
        assertEquals("Add Liability", text(debts, R.id.addNewBtn));
        click(debts, R.id.addNewBtn);
        save(debts, 0, "800", 0, "Bank");
        click(debts, R.id.addNewBtn);
        save(debts, 1, "99", 0, "");
        click(debts, R.id.addNewBtn);
        save(debts, 2, "150", 1, "Visa");
        assertEquals(Arrays.asList("Mortgage: $800", "Car Loan: $99"), rows(debts, R.id.husbandAssetsLV));
        // Mortgage 800 plus Car Loan 99 gives 899.0, in double formatting.
        assertEquals("Total: $899.0", text(debts, R.id.husbandTotalText));

        // Tapping a row reopens the form with that entry's values and a visible delete button.
        tap(debts.getView(), R.id.wifeAssetsLV, 0);
        View form = top(debts).getView();
        assertEquals("Credit Card", ((Spinner) form.findViewById(R.id.titleSpinner)).getSelectedItem());
        assertEquals("150", ((EditText) form.findViewById(R.id.costEditText)).getText().toString());
        assertEquals("Visa", ((EditText) form.findViewById(R.id.descET)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.deleteBtn).getVisibility());
        // Saving an existing entry replaces it, so the wife list still has one row, now at 250.
        save(debts, 2, "250", 1, "Visa");
        assertEquals(Arrays.asList("Credit Card: $250"), rows(debts, R.id.wifeAssetsLV));
        // Row 1 is the Car Loan; deleting it leaves only the Mortgage, making the total 800.0.
        tap(debts.getView(), R.id.husbandAssetsLV, 1);
        click(top(debts), R.id.deleteBtn);
        assertEquals(Arrays.asList("Mortgage: $800"), rows(debts, R.id.husbandAssetsLV));
        assertEquals("Total: $800.0", text(debts, R.id.husbandTotalText));
        home.onBackPressed();

        tap(main.getView(), R.id.assetDebitMainLV, 2);
        Fragment result = top(main);
        assertTrue(result instanceof AssetDebitResultFragment);
        // Totals are kept separately per owner and per kind.
        assertEquals("Total Assets: $1200.5", text(result, R.id.husbandTotalAssetsText));
        assertEquals("Total Liabilities: $800.0", text(result, R.id.husbandTotalDebitsText));
        assertEquals("Total Assets: $300.0", text(result, R.id.wifeTotalAssetsText));
        assertEquals("Total Liabilities: $250.0", text(result, R.id.wifeTotalDebitsText));
        // Every field is quoted, and costs appear exactly as typed ("1200.50", "800").
        assertEquals(Arrays.asList(
                "\"Title\",\"Cost($)\",\"Owner\",\"Description\",\"Asset Type\"",
                "\"House\",\"1200.50\",\"Husband\",\"Main home\",\"Asset\"",
                "\"Mortgage\",\"800\",\"Husband\",\"Bank\",\"Liability\"",
                "\"Credit Card\",\"250\",\"Wife\",\"Visa\",\"Liability\"",
                "\"Car\",\"300\",\"Wife\",\"\",\"Asset\""), Files.readAllLines(csv().toPath()));

        click(result, R.id.emailBtn);
        // E-mail goes through a chooser that wraps an `ACTION_SEND` with the CSV attached.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Uri.fromFile(csv()), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Assets and Liabilities", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Owner filter and Ids per table; each result screen totals by owner and writes the CSV afresh. */
    @Test
    public void ownerFilterIdsAndTotals() throws Exception {
        // The database is driven directly, with the home activity as context.
        AssetDebitDB db = new AssetDebitDB(home);
        db.createAsset("House", "100", 0, "a");
        db.createAsset("Car", "50.25", 1, "b");
        db.createDebit("Mortgage", "70", 0, "c");
        assertEquals("House", db.getAssets(0).get(0).Title);
        assertEquals(1, db.getAssets(0).size());
        assertEquals("Car", db.getAssets(1).get(0).Title);
        assertEquals(1, db.getDebits(0).size());
        assertEquals(0, db.getDebits(1).size());

        AssetDebit car = db.getAssets(1).get(0);
        // An update can change the owner: the car moves from owner 1 to owner 0.
        db.updateAsset(car.Id, "Car", "60", 0, "b");
        assertEquals(2, db.getAssets(0).size());
        assertEquals(0, db.getAssets(1).size());
        AssetDebit house = db.getAssets(0).get(0);
        // Asset and debit Ids are assigned per table, so the first house and the first mortgage
        // share the same Id.
        assertEquals(db.getDebits(0).get(0).Id, house.Id);
        // Deleting the house leaves only the car among assets; the one debit is untouched.
        db.deleteAsset(house);
        assertEquals(1, db.getAllAssets().size());
        assertEquals(1, db.getAllDebits().size());
        db.createAsset("Jewelry", "0.75", 1, "");

        Fragment main = openSection(home, 7);
        // Opened twice, the result screen must show the same totals and a 4-line CSV both times: a
        // header plus Car, Mortgage and Jewelry. The file is therefore rewritten, not appended to.
        for (int open = 0; open < 2; open++) {
            tap(main.getView(), R.id.assetDebitMainLV, 2);
            Fragment result = top(main);
            // The car now belongs to owner 0, so that owner's assets total 60.0, while Jewelry
            // gives the wife 0.75.
            assertEquals("Total Assets: $60.0", text(result, R.id.husbandTotalAssetsText));
            assertEquals("Total Liabilities: $70.0", text(result, R.id.husbandTotalDebitsText));
            assertEquals("Total Assets: $0.75", text(result, R.id.wifeTotalAssetsText));
            assertEquals("Total Liabilities: $0.0", text(result, R.id.wifeTotalDebitsText));
            assertEquals(4, Files.readAllLines(csv().toPath()).size());
            home.onBackPressed();
            // Back pops the result screen and leaves the container empty for the next round.
            assertNull(top(main));
        }
    }
}
