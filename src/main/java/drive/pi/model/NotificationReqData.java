/*
 * Plain field holder for a notification request: recipient array, subject, text, sender and
 * contact details.
 */
package drive.pi.model;

public class NotificationReqData {
	public String[] mToArr;
	public String mSubject;
	public String mText;
	public String mFrom;
	public String mPersonalNo;
	public String mPersonalEmail;
	public String mName;
	public String mLocation;
}
