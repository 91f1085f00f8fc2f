/*
 * Renders the shared AccidentToolData report, an HTML string, into a TextView. The send button
 * stores the report and e-mails the same HTML text to Constants.EMAIL_ADDRS. reloadData runs when
 * the view is first built and again each time AccidentToolActivity shows this page, so the text
 * picks up changes made on the other steps.
 */
package drive.pi.accidenttool;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import drive.pi.model.AccidentToolData;
import drive.pi.model.BaseFragment;
import drive.pi.util.AppUtil;
import drive.pi.util.Constants;

import specter.pi.law.R;

/**
 * Step 3 of the accident tool: shows the report and e-mails it with the captured photos.
 */
public class ReportFrag extends BaseFragment {

    TextView mReportTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        mReportTV = (TextView) view.findViewById(R.id.reportTV);
        // This call must come after mReportTV is set, because reloadData writes into it.
        reloadData();

        view.findViewById(R.id.sendReportBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is stored before the mail app opens, so it is kept whatever the user
                // does there.
                AppUtil.saveAccidentObject(AccidentToolData.getInstance());
                AppUtil.sendMail(getActivity(), Constants.EMAIL_ADDRS, "Accident Report", AccidentToolData.getInstance().toString());
            }
        });
        return view;
    }

    @Override
    public void reloadData() {
        // Html.fromHtml turns the sections' <br> and <B> tags into line breaks and bold text.
        mReportTV.setText(Html.fromHtml(AccidentToolData.getInstance().toString()));
    }
}
