package drive.pi.calendar;

import com.google.api.services.calendar.model.Event;

import drive.pi.infrastructure.ICalendarDataHandler;
import drive.pi.model.CalendarOperation;
import drive.pi.model.DriveOperationType;
import drive.pi.model.EventData;
import drive.pi.model.FileData;
import drive.pi.sampledrive.BaseActivity;

import java.util.List;

/**
 * Google Calendar v3 calls for the signed-in account; results come back on the UI thread through
 * onCalendarProcessSuccess.
 */
public abstract class CalendarBaseActivity extends BaseActivity implements ICalendarDataHandler {

    public void performCalendarOperation(EventData eventData, CalendarOperation operation, Event event) {
    }

    @Override
    public void onDriveProcessSuccess(List<com.google.api.services.drive.model.File> fileList, DriveOperationType driveOperationType) {
    }

    @Override
    public void onFilePickSuccess(FileData fileData) {
    }
}
