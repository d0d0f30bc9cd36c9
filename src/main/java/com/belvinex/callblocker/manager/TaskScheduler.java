/*
 * Starts each task as an AsyncTask on the application context and tracks it in runningTasks until
 * it finishes or stop cancels it. The contacts task fills the volatile contacts list that
 * findContact searches, and findContact loads that list on the calling thread if no task has done
 * so yet. The blocklist task calls loadBlockList on the service's CallHandler. runningTasks is
 * guarded by its own lock, because tasks remove themselves from a background thread.
 */
package com.belvinex.callblocker.manager;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.belvinex.callblocker.CallBlockageService;
import com.belvinex.callblocker.model.ContactInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the service's background tasks: TASK_CONTACTS reads the contacts that findContact looks
 * numbers up in, TASK_BLOCKLIST reads the blacklist again for CallHandler.
 */
public class TaskScheduler {

    public enum TaskType {
        /**
         * These numbers are what runTask takes; any other number runs a task that does nothing.
         */
        TASK_CONTACTS(1), TASK_BLOCKLIST(2);

        private final int value;

        TaskType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private volatile List<ContactInfo> contacts;
    private final Set<TaskRunner> runningTasks = new HashSet<TaskRunner>();

    public static TaskScheduler getInstance() {
        return CallBlockageService.getTaskScheduler();
    }

    public static TaskScheduler newInstance() {
        return new TaskScheduler();
    }

    /**
     * Runs every task once.
     */
    public void scheduleTasks(Context context) {
        for (TaskType type : TaskType.values()) {
            runTask(context, type.getValue());
        }
    }

    public void runTask(Context context, int taskType) {
        // The application context outlives any activity that starts a task.
        TaskRunner task = new TaskRunner(context.getApplicationContext(), taskType);
        synchronized (runningTasks) {
            runningTasks.add(task);
        }
        task.execute();
    }

    /**
     * Cancels the tasks not yet finished.
     */
    public void stop() {
        synchronized (runningTasks) {
            for (TaskRunner task : runningTasks) {
                // cancel(true) also interrupts a task that is already running.
                task.cancel(true);
            }
            runningTasks.clear();
        }
    }

    /**
     * The contact stored under number, or null when no contact has it.
     */
    public ContactInfo findContact(Context context, String number) {
        if (contacts == null) {
            loadContacts(context);
        }
        // Returns the first contact whose number matches under PhoneNumberUtils.compare, which
        // ignores formatting differences.
        for (ContactInfo contact : contacts) {
            if (PhoneNumberUtils.compare(contact.getNumber(), number)) {
                return contact;
            }
        }
        return null;
    }

    private void loadContacts(Context context) {
        List<ContactInfo> list = new ArrayList<ContactInfo>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                list.add(new ContactInfo(cursor.getString(0), cursor.getString(1)));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Assigned only when complete, so readers see either the old list or the whole new one,
        // never a half-filled one.
        contacts = list;
    }

    private class TaskRunner extends AsyncTask<Void, Void, Void> {

        private final Context context;
        private final int taskType;

        TaskRunner(Context context, int taskType) {
            this.context = context;
            this.taskType = taskType;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (taskType == TaskType.TASK_CONTACTS.getValue()) {
                loadContacts(context);
            } else if (taskType == TaskType.TASK_BLOCKLIST.getValue()) {
                CallHandler.getInstance().loadBlockList(context);
            }
            // A finished task removes itself, so stop cancels only tasks still pending.
            synchronized (runningTasks) {
                runningTasks.remove(this);
            }
            return null;
        }
    }
}
