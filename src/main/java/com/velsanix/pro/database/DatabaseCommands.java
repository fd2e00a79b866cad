/*
 * Holds one static SQLiteDatabase, opened by Create, that every query and write below goes
 * through, so any of them called before Create fails on a null db. Most public methods come in
 * pairs that differ only in the tables they pass, supervisor or crew, to a shared private helper,
 * so changing a helper changes both roles at once. A task enters through insertTasks or
 * insertAcceptedSuperTask and is read back as TaskListModel by readTasks. It changes through
 * startTasks, endTaskDetails and endTask, and leaves the upload queue through nextUnsynced and
 * markSynced. Rows are keyed by task_id, and parent and child links are resolved within one
 * date_created.
 */
package com.velsanix.pro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velsanix.pro.model.CategoryData;
import com.velsanix.pro.model.DetailModel;
import com.velsanix.pro.model.ImageDataModel;
import com.velsanix.pro.model.Responce.SuperTaskDetailResponse;
import com.velsanix.pro.model.StatusInfoModel;
import com.velsanix.pro.model.SuperTaskCustomModel;
import com.velsanix.pro.model.TaskData;
import com.velsanix.pro.model.TaskDetailModel;
import com.velsanix.pro.model.TaskListModel;
import com.velsanix.pro.model.UpcomingTaskModel;
import com.velsanix.pro.model.image.ImageModel;
import com.velsanix.pro.model.moe.FormData;
import com.velsanix.pro.model.moe.InspectionUnitData;
import com.velsanix.pro.utility.MyUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The local store (SQLite file swipe_task_db.sqlite) that lets tasks be worked offline. Today's
 * tasks live in a supervisor table and a crew twin (the ...Crew methods); each local change
 * (start, end, notes, crew count, signature, images) marks the row unsynced (is_sync 0) until
 * SyncService / CrewSyncService upload it and mark it synced. The tomorrow/yesterday cache is one
 * table for both roles, because the crew screens read it through getTaskListUserTask too. Also
 * held: upcoming tasks with the weekly badge record, NFC categories and QI drafts. A task keeps
 * the server's TaskDetailModel as JSON; the columns are what is filtered or changed locally.
 */
public class DatabaseCommands {

    /**
     * Raising this number makes onUpgrade drop and recreate every table, which discards all stored
     * rows, including changes not yet uploaded.
     */
    private static final String DATABASE_NAME = "swipe_task_db.sqlite";
    private static final int DATABASE_VERSION = 1;

    /**
     * Each name here must also appear in TABLES, for onCreate, and in TABLE_NAMES, for onUpgrade,
     * or that table is not created or not dropped.
     */
    private static final String TASK = "task_list";
    private static final String TASK_CREW = "task_list_crew";
    private static final String USER_TASK = "user_task_list";
    private static final String IMAGE = "task_image";
    private static final String IMAGE_CREW = "task_image_crew";
    private static final String UPCOMING = "upcoming_task";
    private static final String USER_INFO = "user_info";
    private static final String CATEGORY = "category";
    private static final String QI_FORM = "qi_form";
    private static final String QI_UNIT = "qi_unit";

    /**
     * Shared by TASK, TASK_CREW and USER_TASK, so all three go through the same taskValues and
     * toTaskListModel. Timestamps are stored as yyyy-MM-dd HH:mm:ss text, days as yyyy-MM-dd text,
     * and flags as 0 or 1 integers.
     */
    private static final String TASK_COLUMNS = "task_id INTEGER, date_created TEXT, parent_id INTEGER, type_id INTEGER, "
            + "user_id INTEGER, task_name TEXT, description TEXT, notes TEXT, frequency TEXT, location TEXT, area TEXT, "
            + "unit TEXT, device_type TEXT, request_type TEXT, workorder_category TEXT, workorder_subcategory TEXT, "
            + "no_of_crew TEXT, training_video_link TEXT, actual_duration TEXT, response_datetime TEXT, "
            + "start_date_system TEXT, end_date_system TEXT, start_date_user TEXT, end_date_user TEXT, "
            + "today_start_date_user TEXT, start_date TEXT, due_date TEXT, is_task_complete INTEGER, "
            + "is_start_task_sync INTEGER, is_end_task_sync INTEGER, local_status_id INTEGER, is_sync INTEGER, "
            + "issue_flag INTEGER, done_ratio INTEGER, client_name TEXT, client_sign TEXT, detail TEXT";

    /**
     * id is the local AUTOINCREMENT key, and images sorts by it to return insertion order.
     * image_id is 0 for photos taken on the device and holds whatever number the caller passes for
     * server rows.
     */
    private static final String IMAGE_COLUMNS = "id INTEGER PRIMARY KEY AUTOINCREMENT, image_id INTEGER, task_id INTEGER, "
            + "user_id INTEGER, image_path TEXT, image_type TEXT, server_type TEXT, is_sync INTEGER, task_date TEXT";

    /**
     * onCreate runs these in order. TASK and TASK_CREW key on task_id alone, so a task is stored
     * once per role under a single day. USER_TASK keys on (task_id, date_created), so one task can
     * be cached for several days. QI_UNIT's three-column key is what lets updateQIUnits replace a
     * unit in place.
     */
    private static final String[] TABLES = {
            "CREATE TABLE " + TASK + " (" + TASK_COLUMNS + ", PRIMARY KEY (task_id))",
            "CREATE TABLE " + TASK_CREW + " (" + TASK_COLUMNS + ", PRIMARY KEY (task_id))",
            "CREATE TABLE " + USER_TASK + " (" + TASK_COLUMNS + ", PRIMARY KEY (task_id, date_created))",
            "CREATE TABLE " + IMAGE + " (" + IMAGE_COLUMNS + ")",
            "CREATE TABLE " + IMAGE_CREW + " (" + IMAGE_COLUMNS + ")",
            "CREATE TABLE " + UPCOMING + " (user_id INTEGER, week INTEGER, task_id INTEGER, task_name TEXT, location_id INTEGER, "
                    + "location_name TEXT, location_address TEXT, frequency TEXT, date TEXT, type TEXT, read_status INTEGER)",
            "CREATE TABLE " + USER_INFO + " (user_id INTEGER, week INTEGER)",
            "CREATE TABLE " + CATEGORY + " (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)",
            "CREATE TABLE " + QI_FORM + " (form_id INTEGER, user_form_id TEXT, user_id TEXT, form_name TEXT, "
                    + "created_datetime TEXT, rating_type TEXT, max_rating INTEGER)",
            "CREATE TABLE " + QI_UNIT + " (form_id INTEGER, user_form_id TEXT, unit_id INTEGER, notes TEXT, "
                    + "child_rating INTEGER, PRIMARY KEY (form_id, user_form_id, unit_id))"
    };

    /**
     * The drop list for onUpgrade. It has the same ten tables as TABLES and must be kept in step
     * with it.
     */
    private static final String[] TABLE_NAMES = {TASK, TASK_CREW, USER_TASK, IMAGE, IMAGE_CREW, UPCOMING, USER_INFO, CATEGORY, QI_FORM, QI_UNIT};

    // Same cap as the other photo screens: six Before and After images per task.
    private static final int IMAGE_LIMIT = 6;

    /**
     * Fixed patterns for full timestamps and plain days. parse and format build them with
     * Locale.US, so digits and separators do not depend on the device language.
     */
    private static final String TIMESTAMP = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY = "yyyy-MM-dd";

    /**
     * Serialises each TaskDetailModel into the detail column and reads it back in nextUnsynced. It
     * also turns each CategoryData into the JSON kept in CATEGORY.
     */
    private static final Gson GSON = new Gson();

    /**
     * Set by Create and read by every method below. There is no lazy opening, so it stays null
     * until Create runs.
     */
    private static SQLiteDatabase db;

    /**
     * Builds the whole schema on the first open of the file, and rebuilds it from empty when
     * DATABASE_VERSION changes.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            for (String sql : TABLES) {
                database.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Every table is dropped first because onCreate uses plain CREATE TABLE, which would
            // fail on a table that still exists.
            for (String table : TABLE_NAMES) {
                database.execSQL("DROP TABLE IF EXISTS " + table);
            }
            onCreate(database);
        }
    }

    /**
     * Opens (and on first use creates) the database; called once from VelsaNixApp.onCreate.
     */
    public static void Create(Context context) {
        // getWritableDatabase runs onCreate or onUpgrade when needed before it returns. Only the
        // database is kept, not the helper.
        db = new DatabaseHelper(context).getWritableDatabase();
    }

    // ------------------------------------------------------------------ today's tasks

    /**
     * Stores a day's tasks and returns how many were new. A task already stored keeps its local
     * state (start, end, notes ...) and only moves to the given day.
     */
    public static int insertTask_List(List<TaskDetailModel> issues, String dateCreated) {
        // A task already stored is matched by task_id only, so a task that moves from one day to
        // another keeps its single row and its images.
        return insertTasks(TASK, IMAGE, issues, dateCreated);
    }

    public static int insertTask_ListCrew(List<TaskDetailModel> issues, String dateCreated) {
        return insertTasks(TASK_CREW, IMAGE_CREW, issues, dateCreated);
    }

    /**
     * Stores a supertask the user has just accepted: the server already has its start, so the
     * accept time is saved as a synced start.
     */
    public static void InsertSuperTask(TaskDetailModel task, String acceptTimeStamp) {
        // taskValues leaves is_sync at 1, and today_start_date_user is set to the accept time, so
        // checkIfChildTaskIsGoingOn counts the task as running at once while nothing is queued for
        // upload.
        insertAcceptedSuperTask(TASK, task, acceptTimeStamp);
    }

    public static void InsertSuperTaskCrew(TaskDetailModel task, String acceptTimeStamp) {
        insertAcceptedSuperTask(TASK_CREW, task, acceptTimeStamp);
    }

    /**
     * Tasks of one day (the date they were stored under). parentId 0 gives the top level (tasks
     * with no stored parent), filtered to supertasks (type 4) or the other task types; any other
     * parentId gives that task's children. isAllTask skips both filters. status: "" all, "Open",
     * "Closed".
     */
    public static List<TaskListModel> getTaskList(long parentId, String date, boolean isAllTask, boolean isSupertask, String status) {
        // Status matching ignores case. Any other status, including null, applies no completion
        // filter.
        return taskList(TASK, parentId, date, isAllTask, isSupertask, status);
    }

    public static List<TaskListModel> getTaskListCrew(long parentId, String date, boolean isAllTask, boolean isSupertask) {
        // The crew list never filters by status.
        return taskList(TASK_CREW, parentId, date, isAllTask, isSupertask, "");
    }

    /**
     * Today's list without the supertask split; with isAllTask every task of the day.
     */
    public static List<TaskListModel> getTodayTaskList(long parentId, String date, boolean isAllTask) {
        return taskList(TASK, parentId, date, isAllTask, null, "");
    }

    public static TaskListModel getTaskListDetail(long taskId) {
        // Returns null when no row has this id.
        return taskDetail(TASK, taskId);
    }

    public static TaskListModel getTaskListDetailCrew(long taskId) {
        return taskDetail(TASK_CREW, taskId);
    }

    public static List<String> getAllTaskIds() {
        // Ids come back as strings in insertion order, the same form that unInstallTaskWithTaskIds
        // takes.
        return taskIds(TASK);
    }

    public static List<String> getAllTaskIdsCrew() {
        return taskIds(TASK_CREW);
    }

    /**
     * Removes the tasks with these ids and their images.
     */
    public static void unInstallTaskWithTaskIds(List<String> taskIds) {
        deleteTasks(TASK, IMAGE, taskIds);
    }

    public static void unInstallTaskWithTaskIdsCrew(List<String> taskIds) {
        deleteTasks(TASK_CREW, IMAGE_CREW, taskIds);
    }

    /**
     * NFC users keep their tasks in the same supervisor table, so this removes the same way.
     */
    public static void unInstallNFCTaskWithTaskIds(List<String> taskIds) {
        deleteTasks(TASK, IMAGE, taskIds);
    }

    /**
     * Wipes the supervisor's tasks, their images and the tomorrow/yesterday cache (shift end,
     * logout).
     */
    public static void deleteAllTaskList() {
        // USER_TASK is shared by both roles, so wiping either role's tasks also empties the other
        // role's cached tomorrow and yesterday lists.
        clearTasks(TASK, IMAGE);
    }

    public static void deleteAllTaskListCrew() {
        clearTasks(TASK_CREW, IMAGE_CREW);
    }

    /**
     * The stored tasks belong to an earlier shift: drop them before today's are loaded.
     */
    public static void clearPreviousTaskBeforeInstallingNewTask() {
        // Does the same three deletes as deleteAllTaskList.
        clearTasks(TASK, IMAGE);
    }

    public static void clearPreviousTaskBeforeInstallingNewTaskCrew() {
        clearTasks(TASK_CREW, IMAGE_CREW);
    }

    /**
     * Refreshes a stored supertask with the detail just fetched from the server.
     */
    public static void updateSupertaskDetail(SuperTaskDetailResponse detailResponse) {
        // serverValues refreshes names, custom-field columns and the JSON detail. It never touches
        // start, end, notes, sync flags or completion, so local progress survives the refresh.
        TaskDetailModel issue = detailResponse.getIssues();
        String[] id = {String.valueOf(issue.getTask_id())};
        ContentValues values = serverValues(issue);
        // While the task waits for upload, its locally edited location, area and crew count are
        // kept. Otherwise the server copy would replace the values still to be sent.
        if (count(TASK, "task_id = ? AND is_sync = 0", id) > 0) {
            values.remove("location");
            values.remove("area");
            values.remove("no_of_crew");
        }
        // A task that is not in TASK is not added, because update changes no rows. The crew table
        // is not refreshed by this method.
        db.update(TASK, values, "task_id = ?", id);
    }

    /**
     * The task and those of its parents that have not been started today: all of them get the
     * start time when the task starts.
     */
    public static List<TaskListModel> getParentIdToUpdateStartDate(TaskListModel task) {
        return tasksToStart(TASK, task);
    }

    public static List<TaskListModel> getParentIdToUpdateStartDateCrew(TaskListModel task) {
        return tasksToStart(TASK_CREW, task);
    }

    /**
     * Records a start (or a restart on a later day) for these tasks; the first start time is
     * kept. The start waits for upload (local status 1 sends the ActualStart field).
     */
    public static void updateStartDateTimeForTaskWithTaskArray(Context context, List<TaskListModel> tasks, String date) {
        // The date is stored as given, but toTaskListModel and nextUnsynced parse start columns as
        // yyyy-MM-dd HH:mm:ss, so text in another form reads back as null.
        startTasks(TASK, tasks, date);
    }

    public static void updateStartDateTimeForTaskWithTaskArrayCrew(Context context, List<TaskListModel> tasks, String date) {
        startTasks(TASK_CREW, tasks, date);
    }

    /**
     * First of the two end writes: the edited start/due dates (text yyyy-MM-dd; "N/A" leaves the
     * stored date), location, area and client name from the task.
     */
    public static void taskEndWithTaskId(TaskListModel task, String startDate, String dueDate) {
        endTaskDetails(TASK, task, startDate, dueDate);
    }

    public static void taskEndWithTaskIdCrew(TaskListModel task, String startDate, String dueDate) {
        endTaskDetails(TASK_CREW, task, startDate, dueDate);
    }

    /**
     * Second end write: end time, notes, issue flag, crew count, signature path and completion
     * (100 done / 0 not done); the task is complete and waits for upload. A parent whose last
     * open child this was is ended with it.
     */
    public static void taskEndWithTaskId(long taskId, long parentId, String endDate, String notes, boolean isIssue,
                                         String noOfCrew, String clientSignPath, int doneRatio, TaskListModel task) {
        // The end is recorded only on the task row. The images and the first end write,
        // taskEndWithTaskId(TaskListModel, ...), are separate calls.
        endTask(TASK, taskId, parentId, endDate, notes, isIssue, noOfCrew, clientSignPath, doneRatio, task);
    }

    public static void taskEndWithTaskIdCrew(long taskId, long parentId, String endDate, String notes, boolean isIssue,
                                             String noOfCrew, String clientSignPath, int doneRatio, TaskListModel task) {
        endTask(TASK_CREW, taskId, parentId, endDate, notes, isIssue, noOfCrew, clientSignPath, doneRatio, task);
    }

    public static boolean isStartDate(long taskId) {
        // True once the task has been started on any day. Only today_start_date_user tells whether
        // it was started today.
        return count(TASK, "task_id = ? AND start_date_user IS NOT NULL", String.valueOf(taskId)) > 0;
    }

    public static boolean isStartDateCrew(long taskId) {
        return count(TASK_CREW, "task_id = ? AND start_date_user IS NOT NULL", String.valueOf(taskId)) > 0;
    }

    public static boolean isTaskCompleted(long taskId) {
        return count(TASK, "task_id = ? AND is_task_complete = 1", String.valueOf(taskId)) > 0;
    }

    public static boolean isTaskCompletedCrew(long taskId) {
        return count(TASK_CREW, "task_id = ? AND is_task_complete = 1", String.valueOf(taskId)) > 0;
    }

    /**
     * True while some task has been started today and not ended.
     */
    public static boolean checkIfChildTaskIsGoingOn() {
        // A task started on an earlier day and not restarted has a null today_start_date_user and
        // does not count. Both home activities use this check to decide whether a task is still
        // running.
        return count(TASK, "today_start_date_user IS NOT NULL AND is_task_complete = 0") > 0;
    }

    public static boolean checkIfChildTaskIsGoingOnCrew() {
        return count(TASK_CREW, "today_start_date_user IS NOT NULL AND is_task_complete = 0") > 0;
    }

    /**
     * True while some task has changes waiting for upload.
     */
    public static boolean isSync() {
        return count(TASK, "is_sync = 0") > 0;
    }

    public static boolean isSyncCrew() {
        return count(TASK_CREW, "is_sync = 0") > 0;
    }

    /**
     * Total, open, completed and uploaded (started, nothing waiting) task counts.
     */
    public static StatusInfoModel getStatusInfo() {
        return statusInfo(TASK);
    }

    public static StatusInfoModel getStatusInfoCrew() {
        return statusInfo(TASK_CREW);
    }

    /**
     * The next task with changes waiting for upload, or null when none is left.
     */
    public static TaskData getTaskAllInfo() {
        // Rows come back oldest first, one per call. The same row keeps coming back until
        // markSynced sets its is_sync to 1, so an upload loop must mark each task before asking
        // for the next.
        return nextUnsynced(TASK);
    }

    public static TaskData getTaskAllInfoCrew() {
        return nextUnsynced(TASK_CREW);
    }

    /**
     * The upload (local mode) went through: nothing of the task waits any more.
     */
    public static void updateTaskSyncStatusWhenSyncedToServerForTaskId(long taskId, boolean isStartTaskSync) {
        // With no start time given, this only resets the sync flags and local status.
        markSynced(TASK, taskId, isStartTaskSync, null);
    }

    /**
     * The upload went through. When it carried the start, the start time is also kept as the
     * response time, so the Response_DateTime field is sent only once.
     */
    public static void updateTaskSyncStatusWhenSyncedToServerForTaskId(long taskId, boolean isStartTaskSync, Date startDateUser) {
        // markSynced resets all three sync flags and the local status whatever isStartTaskSync is.
        // The flag only decides whether response_datetime is filled.
        markSynced(TASK, taskId, isStartTaskSync, startDateUser);
    }

    public static void updateTaskSyncStatusWhenSyncedToServerForTaskIdCrew(long taskId, boolean isStartTaskSync) {
        markSynced(TASK_CREW, taskId, isStartTaskSync, null);
    }

    public static void updateTaskSyncStatusWhenSyncedToServerForTaskIdCrew(long taskId, boolean isStartTaskSync, Date startDateUser) {
        markSynced(TASK_CREW, taskId, isStartTaskSync, startDateUser);
    }

    /**
     * Marks a supervisor task synced.
     */
    public static void updateSVTaskSyncStatusWhenSyncedToServerForTaskId(long taskId) {
        // Passes true for isStartTaskSync, so response_datetime is never filled from here.
        markSynced(TASK, taskId, true, null);
    }

    /**
     * Open supertasks with a scheduled end, as reminders due 5 and 10 minutes before that end
     * (epoch milliseconds).
     */
    public static List<SuperTaskCustomModel> getNotification() {
        List<SuperTaskCustomModel> list = new ArrayList<>();
        // Only open supertasks with a stored end are read, oldest first. A row whose end text does
        // not parse is skipped, not reported.
        Cursor cursor = db.rawQuery("SELECT task_id, task_name, end_date_system FROM " + TASK
                + " WHERE type_id = 4 AND is_task_complete = 0 AND end_date_system IS NOT NULL ORDER BY rowid", null);
        try {
            while (cursor.moveToNext()) {
                Date end = parse(TIMESTAMP, cursor.getString(2));
                if (end == null) {
                    continue;
                }
                SuperTaskCustomModel model = new SuperTaskCustomModel();
                model.setTask_id(cursor.getLong(0));
                model.setTask_name(cursor.getString(1));
                // The task name also serves as the reminder subject.
                model.setSubject(cursor.getString(1));
                // Example: an end at 10:30:00 gives reminder times of 10:25:00 and 10:20:00 as
                // epoch milliseconds. The 1000L keeps the arithmetic in long, so it cannot
                // overflow int.
                model.setFive_min_duration(end.getTime() - 5 * 60 * 1000L);
                model.setTen_min_duration(end.getTime() - 10 * 60 * 1000L);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Milliseconds from start to end (both "yyyy-MM-dd HH:mm:ss"); 0 when either cannot be read.
     */
    public static long getSystemDuration(String endTime, String startTime) {
        // Example: a start at 10:00:00 and an end at 10:45:30 on the same day give 2,730,000 ms.
        // An end before the start gives a negative number.
        Date end = parse(TIMESTAMP, endTime);
        Date start = parse(TIMESTAMP, startTime);
        if (end == null || start == null) {
            return 0;
        }
        return end.getTime() - start.getTime();
    }

    /**
     * Keeps the organisation's issue categories (NFC users), replacing the earlier list.
     */
    public static void insertCategory(List<CategoryData> categories) {
        // The delete and all the inserts share one transaction, so an exception part way through
        // leaves the earlier list as it was.
        db.beginTransaction();
        try {
            db.delete(CATEGORY, null, null);
            // A null list only empties the table. Each category is stored as one JSON text row in
            // the data column.
            if (categories != null) {
                for (CategoryData category : categories) {
                    ContentValues values = new ContentValues();
                    values.put("data", GSON.toJson(category));
                    db.insert(CATEGORY, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ------------------------------------------------------------------ tomorrow / yesterday

    /**
     * Caches another day's tasks (shown only) under that day.
     */
    public static void insertTask_List_UserTask(List<TaskDetailModel> issues, String requestedDate) {
        // The day goes into date_created, which getTaskListUserTask filters on. Fetching the same
        // day again replaces rows with the same task id and day.
        insertUserTasks(issues, requestedDate);
    }

    /**
     * Same cache as the supervisor's: the crew screens read it back with getTaskListUserTask.
     */
    public static void insertTask_List_UserTaskCrew(List<TaskDetailModel> issues, String requestedDate) {
        insertUserTasks(issues, requestedDate);
    }

    public static List<TaskListModel> getTaskListUserTask(long parentId, CharSequence date, boolean isSupertask) {
        // The top-level or parent filter always applies and status is never filtered. The date is
        // turned into text with String.valueOf before it is matched.
        return taskList(USER_TASK, parentId, String.valueOf(date), false, isSupertask, "");
    }

    public static boolean isInsertedDateAvailable(String date) {
        // True when at least one task of that day is cached. A day whose fetch returned no tasks
        // still reads false, so it looks as if it was never fetched.
        return count(USER_TASK, "date_created = ?", date) > 0;
    }

    // ------------------------------------------------------------------ task images

    /**
     * A photo taken on the device: "local", waiting for upload.
     */
    public static void insertImagesMy(long taskId, String imagePath, long userId, String timeStamp, String type) {
        // image_id is stored as 0 and task_date keeps the timestamp passed in. The row stays
        // unsynced until updateAllTaskImage marks it.
        insertImage(IMAGE, taskId, 0, userId, imagePath, type, "local", false, timeStamp);
    }

    public static void insertImagesMyCrew(long taskId, String imagePath, long userId, String timeStamp, String type) {
        insertImage(IMAGE_CREW, taskId, 0, userId, imagePath, type, "local", false, timeStamp);
    }

    /**
     * A server attachment: "server", path = base url + file name.
     */
    public static void insertImagesAttachments(long taskId, long attachmentId, String file, String type, String url) {
        // Stored as already synced, so getImagesSync and isImageWebService never count it as
        // waiting. url and file are joined as they are, with no separator added.
        insertImage(IMAGE, taskId, attachmentId, 0, url + file, type, "server", true, null);
    }

    public static void insertImagesAttachmentsCrew(long taskId, long attachmentId, String file, String type, String url) {
        insertImage(IMAGE_CREW, taskId, attachmentId, 0, url + file, type, "server", true, null);
    }

    /**
     * Images of one type ("Before", "After", "video") of a task.
     */
    public static List<ImageModel> getImages(long taskId, String type) {
        // Rows are ordered by the local id, which is insertion order. The type must match exactly,
        // including case.
        return images(IMAGE, "task_id = ? AND image_type = ?", String.valueOf(taskId), type);
    }

    public static List<ImageModel> getImagesCrew(long taskId, String type) {
        return images(IMAGE_CREW, "task_id = ? AND image_type = ?", String.valueOf(taskId), type);
    }

    /**
     * Local images of one type still waiting for upload.
     */
    public static List<ImageModel> getImagesSync(long taskId, String type) {
        // Server rows never match, even if their is_sync is 0.
        return images(IMAGE, "task_id = ? AND image_type = ? AND server_type = 'local' AND is_sync = 0", String.valueOf(taskId), type);
    }

    public static List<ImageModel> getImagesSyncCrew(long taskId, String type) {
        return images(IMAGE_CREW, "task_id = ? AND image_type = ? AND server_type = 'local' AND is_sync = 0", String.valueOf(taskId), type);
    }

    /**
     * After an upload: the task's images of this type and server type count as uploaded.
     */
    public static void updateAllTaskImage(long taskId, String type, String serverType) {
        // Marks every matching row, including rows that were already synced.
        imagesSynced(IMAGE, taskId, type, serverType);
    }

    public static void updateAllTaskImageCrew(long taskId, String type, String serverType) {
        imagesSynced(IMAGE_CREW, taskId, type, serverType);
    }

    /**
     * Number of images stored for the task, compared with the server's attachment count.
     */
    public static int getAttachmentCount(long taskId) {
        // Counts every image type, device and server rows, synced or not.
        return count(IMAGE, "task_id = ?", String.valueOf(taskId));
    }

    public static int getAttachmentCountCrew(long taskId) {
        return count(IMAGE_CREW, "task_id = ?", String.valueOf(taskId));
    }

    /**
     * The server's attachments may be fetched only when no local image is waiting for upload.
     */
    public static boolean isImageWebService(long taskId) {
        // Also true for a task with no images at all, and true when its device photos are already
        // uploaded.
        return count(IMAGE, "task_id = ? AND server_type = 'local' AND is_sync = 0", String.valueOf(taskId)) == 0;
    }

    public static boolean isImageWebServiceCrew(long taskId) {
        return count(IMAGE_CREW, "task_id = ? AND server_type = 'local' AND is_sync = 0", String.valueOf(taskId)) == 0;
    }

    /**
     * True when the task has its full six Before and After images.
     */
    public static boolean isMoreImage(long taskId) {
        // Before and After count together: 3 Before plus 3 After reach 6. Video rows are not
        // counted.
        return count(IMAGE, "task_id = ? AND image_type IN ('Before', 'After')", String.valueOf(taskId)) >= IMAGE_LIMIT;
    }

    public static boolean isMoreImageCrew(long taskId) {
        return count(IMAGE_CREW, "task_id = ? AND image_type IN ('Before', 'After')", String.valueOf(taskId)) >= IMAGE_LIMIT;
    }

    /**
     * True when the task has an image of this type (an "After" image closes the "Before" camera).
     */
    public static boolean isMoreAfterImage(long taskId, String type) {
        // Any row of that type counts, whether from the device or the server.
        return count(IMAGE, "task_id = ? AND image_type = ?", String.valueOf(taskId), type) > 0;
    }

    public static boolean isMoreAfterImageCrew(long taskId, String type) {
        return count(IMAGE_CREW, "task_id = ? AND image_type = ?", String.valueOf(taskId), type) > 0;
    }

    public static void deleteImage(String imagePath) {
        // Removes the path from every task that holds it, not only one.
        db.delete(IMAGE, "image_path = ?", new String[]{imagePath});
    }

    public static void deleteTaskImageCrew(String imagePath) {
        db.delete(IMAGE_CREW, "image_path = ?", new String[]{imagePath});
    }

    public static void deleteImageMy(long taskId, String imagePath) {
        // Matches both the task and the path, so the same file filed under another task stays.
        db.delete(IMAGE, "task_id = ? AND image_path = ?", new String[]{String.valueOf(taskId), imagePath});
    }

    public static void deleteImageMyCrew(long taskId, String imagePath) {
        db.delete(IMAGE_CREW, "task_id = ? AND image_path = ?", new String[]{String.valueOf(taskId), imagePath});
    }

    public static void deleteAllTaskImage(long taskId) {
        // Deletes only image rows. The task row is kept.
        db.delete(IMAGE, "task_id = ?", new String[]{String.valueOf(taskId)});
    }

    public static void deleteAllTaskImageCrew(long taskId) {
        db.delete(IMAGE_CREW, "task_id = ?", new String[]{String.valueOf(taskId)});
    }

    // ------------------------------------------------------------------ upcoming tasks and badge

    /**
     * Replaces the user's upcoming tasks with this list for the current week, all unread.
     */
    public static void insertUpcomingTask(List<UpcomingTaskModel> tasks, int userId) {
        // The week comes from MyUtils.getWeek. saveUpcoming first deletes all of the user's rows,
        // whatever their week.
        saveUpcoming(userId, MyUtils.getWeek(), tasks, false);
    }

    public static List<UpcomingTaskModel> getUpcomingTask(int userId, int week) {
        // Rows come in insertion order. A week other than the stored one gives an empty list.
        List<UpcomingTaskModel> list = new ArrayList<>();
        Cursor cursor = db.query(UPCOMING, null, "user_id = ? AND week = ?", new String[]{String.valueOf(userId), String.valueOf(week)},
                null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                UpcomingTaskModel model = new UpcomingTaskModel();
                model.setTaskId(cursor.getInt(cursor.getColumnIndexOrThrow("task_id")));
                model.setTaskName(text(cursor, "task_name"));
                model.setLocationId(cursor.getInt(cursor.getColumnIndexOrThrow("location_id")));
                model.setLocationName(text(cursor, "location_name"));
                model.setLocationAddress(text(cursor, "location_address"));
                model.setFrequency(text(cursor, "frequency"));
                model.setDate(text(cursor, "date"));
                model.setType(text(cursor, "type"));
                model.setReadStatus(flag(cursor, "read_status"));
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * True while the user has unread upcoming tasks this week.
     */
    public static boolean getFoundUnread(int userId, int week) {
        return count(UPCOMING, "user_id = ? AND week = ? AND read_status = 0", String.valueOf(userId), String.valueOf(week)) > 0;
    }

    /**
     * The user has seen this week's list: the tasks are stored read and the week is recorded, so
     * the badge is not shown again this week.
     */
    public static void updateUpcomingTask(int userId, List<UpcomingTaskModel> tasks, int week) {
        // The list is rewritten with read_status 1 before the week is recorded, so getFoundUnread
        // turns false and getShowBadgeOrNot turns true for this week.
        saveUpcoming(userId, week, tasks, true);
        // Deleting first keeps at most one seen record per user.
        db.delete(USER_INFO, "user_id = ?", new String[]{String.valueOf(userId)});
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("week", week);
        db.insert(USER_INFO, null, values);
    }

    /**
     * True when the user has already seen the upcoming list this week (no badge).
     */
    public static boolean getShowBadgeOrNot(int userId, int week) {
        return count(USER_INFO, "user_id = ? AND week = ?", String.valueOf(userId), String.valueOf(week)) > 0;
    }

    /**
     * Forgets the user's earlier week: the seen record and the stored upcoming tasks.
     */
    public static void removeUserInfo(int userId) {
        db.delete(USER_INFO, "user_id = ?", new String[]{String.valueOf(userId)});
        db.delete(UPCOMING, "user_id = ?", new String[]{String.valueOf(userId)});
    }

    // ------------------------------------------------------------------ QI drafts

    /**
     * A QI form the user has opened: kept as a draft until its summary deletes it.
     */
    public static void insertQIFormListDetails(int formId, String userFormId, String userId, String formName,
                                               String createdDateTime, String ratingType, int maxRating) {
        // QI_FORM has no key, so storing the same form twice keeps two draft rows, and
        // getQIFormList returns both.
        ContentValues values = new ContentValues();
        values.put("form_id", formId);
        values.put("user_form_id", userFormId);
        values.put("user_id", userId);
        values.put("form_name", formName);
        values.put("created_datetime", createdDateTime);
        values.put("rating_type", ratingType);
        values.put("max_rating", maxRating);
        db.insert(QI_FORM, null, values);
    }

    public static List<FormData> getQIFormList(String userId) {
        List<FormData> list = new ArrayList<>();
        // The user's drafts, in the order they were stored.
        Cursor cursor = db.query(QI_FORM, null, "user_id = ?", new String[]{userId}, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                FormData form = new FormData();
                form.setFormId(cursor.getInt(cursor.getColumnIndexOrThrow("form_id")));
                form.setUser_form_id(text(cursor, "user_form_id"));
                // user_id is stored as text and parsed back. A value that is not a whole number
                // throws NumberFormatException.
                form.setUser_id(Integer.parseInt(text(cursor, "user_id")));
                form.setFormName(text(cursor, "form_name"));
                form.setCreated_datetime(text(cursor, "created_datetime"));
                form.setRating_type(text(cursor, "rating_type"));
                form.setMax_rating(cursor.getInt(cursor.getColumnIndexOrThrow("max_rating")));
                list.add(form);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Notes and child-rating flag of one inspection unit of a draft.
     */
    public static void updateQIUnits(int formId, String userFormId, int unitId, String notes, boolean isChildRating) {
        ContentValues values = new ContentValues();
        values.put("form_id", formId);
        values.put("user_form_id", userFormId);
        values.put("unit_id", unitId);
        values.put("notes", notes);
        values.put("child_rating", isChildRating ? 1 : 0);
        // The (form_id, user_form_id, unit_id) key makes this insert or replace: saving a unit
        // again overwrites its notes and flag instead of adding a row.
        db.insertWithOnConflict(QI_UNIT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The saved units of a draft, with only their id, notes and child-rating flag filled.
     */
    public static List<InspectionUnitData> getQIUnits(int formId, String userFormId) {
        List<InspectionUnitData> list = new ArrayList<>();
        // No order is given, so units come back in the order SQLite returns them.
        Cursor cursor = db.query(QI_UNIT, null, "form_id = ? AND user_form_id = ?", new String[]{String.valueOf(formId), userFormId}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                InspectionUnitData unit = new InspectionUnitData();
                unit.setUnitId(cursor.getInt(cursor.getColumnIndexOrThrow("unit_id")));
                unit.setmNotes(text(cursor, "notes"));
                // Only 1 reads as a child rating. 0 and any other value read false.
                unit.setChildRating(cursor.getInt(cursor.getColumnIndexOrThrow("child_rating")) == 1);
                list.add(unit);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static void deleteQIFromTheDraft(String userId, String userFormId, int formId) {
        // Units are deleted by form and user_form_id only. user_id is not part of their key.
        db.delete(QI_FORM, "user_id = ? AND user_form_id = ? AND form_id = ?", new String[]{userId, userFormId, String.valueOf(formId)});
        db.delete(QI_UNIT, "user_form_id = ? AND form_id = ?", new String[]{userFormId, String.valueOf(formId)});
    }

    // ------------------------------------------------------------------ helpers

    private static int insertTasks(String table, String imageTable, List<TaskDetailModel> issues, String dateCreated) {
        // Returns only the number of rows newly inserted. A task already stored gets only its
        // date_created moved, and its attachments are not inserted again, so re-fetching a day
        // does not duplicate images.
        int inserted = 0;
        // One transaction for the whole batch: if any insert throws, none of the list is stored.
        db.beginTransaction();
        try {
            for (TaskDetailModel issue : issues) {
                String[] id = {String.valueOf(issue.getTask_id())};
                // Example: a list of 5 tasks, 2 of them already stored, moves those 2 to
                // dateCreated, inserts 3 with their attachments, and returns 3.
                if (count(table, "task_id = ?", id) > 0) {
                    ContentValues values = new ContentValues();
                    values.put("date_created", dateCreated);
                    db.update(table, values, "task_id = ?", id);
                    continue;
                }
                db.insert(table, null, taskValues(issue, dateCreated));
                insertAttachments(imageTable, issue);
                inserted++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return inserted;
    }

    private static void insertUserTasks(List<TaskDetailModel> issues, String requestedDate) {
        db.beginTransaction();
        try {
            for (TaskDetailModel issue : issues) {
                // CONFLICT_REPLACE overwrites the row with the same task id and day, so the cache
                // always holds the latest fetch.
                db.insertWithOnConflict(USER_TASK, null, taskValues(issue, requestedDate), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void insertAcceptedSuperTask(String table, TaskDetailModel task, String acceptTimeStamp) {
        // Stored under MyUtils.getCurrentDate(), so the task shows in today's list. taskValues
        // sets every sync flag to 1, so the accept time is not queued for upload again.
        ContentValues values = taskValues(task, MyUtils.getCurrentDate());
        values.put("start_date_user", acceptTimeStamp);
        values.put("today_start_date_user", acceptTimeStamp);
        // A replace drops any stored row of this task, including its local notes, end and flags.
        // Its image rows are kept because they are in another table.
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // The server's attachments of a new task, filed by their file type as getWebServiceData does.
    private static void insertAttachments(String imageTable, TaskDetailModel issue) {
        // A task with no attachment list adds no images.
        if (issue.getAttachments() == null) {
            return;
        }
        for (ImageDataModel attachment : issue.getAttachments()) {
            String fileType = attachment.getFile_type() == null ? "" : attachment.getFile_type().toLowerCase();
            // The lower-cased file type is checked in this order, so a type naming both before and
            // after becomes Before. Example: "Image_After" becomes After, and a type matching none
            // of the three words is skipped.
            String type = fileType.contains("before") ? "Before" : fileType.contains("after") ? "After" : fileType.contains("video") ? "video" : null;
            if (type != null) {
                // Server attachments are stored as synced, with user_id 0 and no task_date.
                // image_id takes the attachment's getTask_id value.
                insertImage(imageTable, issue.getTask_id(), attachment.getTask_id(), 0, attachment.getUrl() + attachment.getFile(), type, "server", true, null);
            }
        }
    }

    // Fields that come from the server and are refreshed by updateSupertaskDetail.
    private static ContentValues serverValues(TaskDetailModel issue) {
        // Names are matched case-insensitively through customField, so "Unit" and "unit" find the
        // same field. A field that is missing stores NULL.
        List<DetailModel> fields = issue.getCustom_fields();
        ContentValues values = new ContentValues();
        values.put("task_name", issue.getSubject());
        values.put("description", issue.getDescription());
        values.put("frequency", customValue(fields, "frequency"));
        values.put("location", customValue(fields, "location"));
        values.put("area", customValue(fields, "area"));
        values.put("unit", customValue(fields, "Unit"));
        values.put("device_type", customValue(fields, "device_type"));
        values.put("request_type", customValue(fields, "RequestType"));
        values.put("workorder_category", customValue(fields, "Category"));
        values.put("workorder_subcategory", customValue(fields, "SubCategory"));
        // The crew count column is filled from the server field no_of_crew_used.
        values.put("no_of_crew", customValue(fields, "no_of_crew_used"));
        values.put("training_video_link", customValue(fields, "training video"));
        values.put("actual_duration", customValue(fields, "actualduration"));
        // The whole model is kept as JSON so nextUnsynced can recover the custom-field ids and
        // names, the status and the project without columns of their own.
        values.put("detail", GSON.toJson(issue));
        return values;
    }

    // A task as the server sent it: nothing done locally yet, nothing waiting for upload.
    private static ContentValues taskValues(TaskDetailModel issue, String dateCreated) {
        // Starts from serverValues and adds the key, the day, the links and a clean local state,
        // so a new row has nothing waiting for upload.
        List<DetailModel> fields = issue.getCustom_fields();
        ContentValues values = serverValues(issue);
        values.put("task_id", issue.getTask_id());
        values.put("date_created", dateCreated);
        // A missing parent, tracker or assignee is stored as 0. A parent_id of 0 is how taskList
        // recognises a task that has no parent.
        long parentId = issue.getParent() != null ? issue.getParent().getId() : 0;
        long typeId = issue.getTracker() != null ? issue.getTracker().getId() : 0;
        long userId = issue.getAssigned_to() != null ? issue.getAssigned_to().getId() : 0;
        values.put("parent_id", parentId);
        values.put("type_id", typeId);
        values.put("user_id", userId);
        values.put("notes", "");
        // Each time field is resolved against the task's start day by dayTime, so a bare time of
        // day becomes a full timestamp.
        values.put("response_datetime", dayTime(issue.getStart_date(), customValue(fields, "Response_DateTime")));
        values.put("start_date_system", dayTime(issue.getStart_date(), customValue(fields, "start_timestamp")));
        values.put("end_date_system", dayTime(issue.getStart_date(), customValue(fields, "end_timestamp")));
        String startUser = dayTime(issue.getStart_date(), customValue(fields, "actualstart_timestamp"));
        values.put("start_date_user", startUser);
        values.put("end_date_user", dayTime(issue.getStart_date(), customValue(fields, "actualend_timestamp")));
        // A start from an earlier day shows the task paused until it is restarted.
        values.put("today_start_date_user", startUser != null && startUser.startsWith(dateCreated) ? startUser : null);
        values.put("start_date", issue.getStart_date());
        values.put("due_date", issue.getDue_date());
        // Status id 5 is stored as complete. Any other status, or none, is stored as open.
        values.put("is_task_complete", issue.getStatus() != null && issue.getStatus().getId() == 5 ? 1 : 0);
        // Sync flags start at 1 and local_status_id at 0, because fresh server data has nothing to
        // upload.
        values.put("is_start_task_sync", 1);
        values.put("is_end_task_sync", 1);
        values.put("local_status_id", 0);
        values.put("is_sync", 1);
        values.put("issue_flag", 0);
        values.put("done_ratio", issue.getDone_ratio());
        return values;
    }

    // Custom fields are matched by name ignoring case; a later duplicate wins.
    private static DetailModel customField(List<DetailModel> fields, String name) {
        // A null list or a field with a null name gives no match, and then the result is null.
        DetailModel found = null;
        if (fields != null) {
            for (DetailModel field : fields) {
                if (field.getName() != null && field.getName().equalsIgnoreCase(name)) {
                    found = field;
                }
            }
        }
        return found;
    }

    private static String customValue(List<DetailModel> fields, String name) {
        DetailModel field = customField(fields, name);
        // Returns null both when the field is missing and when its value is null.
        return field != null ? field.getValue() : null;
    }

    // A server time is either a full timestamp or a time of day ("HH:mm") on the task's start day.
    private static String dayTime(String day, String value) {
        // null or an empty string gives null, so an unset server field stays NULL in its column.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // Values of up to 8 characters are read as a time of day: a start day and "09:30" become
        // that day plus " 09:30". A null day gives text that does not parse, so the result is
        // null.
        String text = value.length() <= 8 ? day + " " + value : value;
        // 16 characters is the length of yyyy-MM-dd HH:mm, so ":00" is added to make a full
        // TIMESTAMP. Example: a start day plus " 09:30" becomes the same day plus " 09:30:00".
        if (text.length() == 16) {
            text = text + ":00";
        }
        // Text that still does not parse is stored as NULL instead of being stored as it came.
        return parse(TIMESTAMP, text) != null ? text : null;
    }

    private static List<TaskListModel> taskList(String table, long parentId, String date, boolean isAllTask, Boolean isSupertask, String status) {
        // Values go through ? placeholders. Only the table name and fixed clauses are joined into
        // the SQL text.
        StringBuilder where = new StringBuilder("t.date_created = ?");
        List<String> args = new ArrayList<>();
        args.add(date);
        if (!isAllTask) {
            // At the top level, a task counts when its parent_id matches no task stored for the
            // same day. Tasks with parent 0 therefore show there, and so does a child whose parent
            // is not stored for that day.
            if (parentId == 0) {
                where.append(" AND t.parent_id NOT IN (SELECT task_id FROM ").append(table).append(" WHERE date_created = t.date_created)");
                // A null isSupertask, as getTodayTaskList passes, applies no type filter.
                if (isSupertask != null) {
                    where.append(isSupertask ? " AND t.type_id = 4" : " AND t.type_id <> 4");
                }
            } else {
                where.append(" AND t.parent_id = ?");
                // Children are matched on parent_id, and the date_created condition above still
                // limits them to the same day.
                args.add(String.valueOf(parentId));
            }
        }
        if ("Open".equalsIgnoreCase(status)) {
            where.append(" AND t.is_task_complete = 0");
        } else if ("Closed".equalsIgnoreCase(status)) {
            where.append(" AND t.is_task_complete = 1");
        }
        // args is in the same order as the placeholders were added: the date first, then parentId
        // when it was used.
        return readTasks(table, where.toString(), args.toArray(new String[0]));
    }

    /**
     * Looks the task up by id alone, so the row is found whatever day it is stored under. The
     * child counts in readTasks still cover only children of that same day.
     */
    private static TaskListModel taskDetail(String table, long taskId) {
        List<TaskListModel> list = readTasks(table, "t.task_id = ?", String.valueOf(taskId));
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<TaskListModel> readTasks(String table, String where, String... args) {
        List<TaskListModel> list = new ArrayList<>();
        // Each row also gets child_count and completed_count from subqueries over the same table
        // and day. Example: 3 children, 2 of them complete, give 3 and 2, and a task with no
        // children gets 0 and 0.
        Cursor cursor = db.rawQuery("SELECT t.*, "
                + "(SELECT COUNT(*) FROM " + table + " c WHERE c.parent_id = t.task_id AND c.date_created = t.date_created) AS child_count, "
                + "(SELECT COUNT(*) FROM " + table + " c WHERE c.parent_id = t.task_id AND c.date_created = t.date_created AND c.is_task_complete = 1) AS completed_count "
                + "FROM " + table + " t WHERE " + where + " ORDER BY t.rowid", args);
        try {
            while (cursor.moveToNext()) {
                list.add(toTaskListModel(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Date columns that fail to parse become null, so a bad value shows the task as not started or
     * not ended instead of throwing.
     */
    private static TaskListModel toTaskListModel(Cursor cursor) {
        TaskListModel task = new TaskListModel();
        task.setTask_id(number(cursor, "task_id"));
        task.setTask_name(text(cursor, "task_name"));
        task.setUser_id(number(cursor, "user_id"));
        task.setParent_id(number(cursor, "parent_id"));
        task.setType_id(number(cursor, "type_id"));
        task.setStart_date_system(parse(TIMESTAMP, text(cursor, "start_date_system")));
        task.setEnd_date_system(parse(TIMESTAMP, text(cursor, "end_date_system")));
        task.setStart_date_user(parse(TIMESTAMP, text(cursor, "start_date_user")));
        task.setEnd_date_user(parse(TIMESTAMP, text(cursor, "end_date_user")));
        task.setToday_start_date_user(parse(TIMESTAMP, text(cursor, "today_start_date_user")));
        task.setIs_task_complete(flag(cursor, "is_task_complete"));
        task.setIs_start_task_sync(flag(cursor, "is_start_task_sync"));
        task.setIs_end_task_sync(flag(cursor, "is_end_task_sync"));
        task.setDeviceType(text(cursor, "device_type"));
        task.setChildTaskCount((int) number(cursor, "child_count"));
        task.setCompletedtaskcount((int) number(cursor, "completed_count"));
        task.setLocation(text(cursor, "location"));
        task.setArea(text(cursor, "area"));
        task.setUnit(text(cursor, "unit"));
        task.setNotes(text(cursor, "notes"));
        task.setDescription(text(cursor, "description"));
        task.setRequestType(text(cursor, "request_type"));
        task.setClient_name(text(cursor, "client_name"));
        task.setClient_sign(text(cursor, "client_sign"));
        task.setActual_duration(text(cursor, "actual_duration"));
        task.setResponse_datetime(text(cursor, "response_datetime"));
        task.setFrequency(text(cursor, "frequency"));
        task.setWorkorderCategory(text(cursor, "workorder_category"));
        task.setWorkorderSubCategory(text(cursor, "workorder_subcategory"));
        task.setNo_of_crew(text(cursor, "no_of_crew"));
        task.setTraining_video_link(text(cursor, "training_video_link"));
        task.setStartDate(parse(DAY, text(cursor, "start_date")));
        task.setDueDate(parse(DAY, text(cursor, "due_date")));
        return task;
    }

    private static List<String> taskIds(String table) {
        List<String> ids = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT task_id FROM " + table + " ORDER BY rowid", null);
        try {
            while (cursor.moveToNext()) {
                ids.add(String.valueOf(cursor.getLong(0)));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /**
     * Each id removes its task row and image rows, all inside one transaction. Ids that are not
     * stored are ignored, and children of a removed parent stay unless their ids are listed too.
     */
    private static void deleteTasks(String table, String imageTable, List<String> taskIds) {
        db.beginTransaction();
        try {
            for (String taskId : taskIds) {
                db.delete(table, "task_id = ?", new String[]{taskId});
                db.delete(imageTable, "task_id = ?", new String[]{taskId});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The three deletes run one after another, not in a transaction.
     */
    private static void clearTasks(String table, String imageTable) {
        db.delete(table, null, null);
        db.delete(imageTable, null, null);
        db.delete(USER_TASK, null, null);
    }

    /**
     * Walks up the parent chain from the stored task and adds each ancestor until it reaches one
     * already started today. The task itself is always first, even when it is already running.
     */
    private static List<TaskListModel> tasksToStart(String table, TaskListModel task) {
        List<TaskListModel> list = new ArrayList<>();
        TaskListModel current = taskDetail(table, task.getTask_id());
        // A task id that is not stored gives an empty list, so nothing is started.
        if (current != null) {
            list.add(current);
            TaskListModel parent = current.getParent_id() != 0 ? taskDetail(table, current.getParent_id()) : null;
            // Example: starting child C of B of A, where only A was started today, returns C and
            // B. The walk stops at parent 0 or at a parent that is not stored.
            while (parent != null && parent.getToday_start_date_user() == null) {
                list.add(parent);
                parent = parent.getParent_id() != 0 ? taskDetail(table, parent.getParent_id()) : null;
            }
        }
        return list;
    }

    private static void startTasks(String table, List<TaskListModel> tasks, String date) {
        for (TaskListModel task : tasks) {
            // COALESCE keeps the first start_date_user, while today_start_date_user is always
            // overwritten, so a restart on a later day changes only today's start. Each task is
            // updated in its own statement.
            db.execSQL("UPDATE " + table + " SET start_date_user = COALESCE(start_date_user, ?), today_start_date_user = ?, "
                    + "local_status_id = 1, is_start_task_sync = 0, is_sync = 0 WHERE task_id = ?",
                    new Object[]{date, date, task.getTask_id()});
        }
    }

    private static void endTaskDetails(String table, TaskListModel task, String startDate, String dueDate) {
        ContentValues values = new ContentValues();
        // Only a string that parses as yyyy-MM-dd changes the stored day. null and other text that
        // does not parse leave it as it was.
        if (parse(DAY, startDate) != null) {
            values.put("start_date", startDate);
        }
        if (parse(DAY, dueDate) != null) {
            values.put("due_date", dueDate);
        }
        // Location, area and client name are always written, so a null in the task overwrites the
        // stored value with NULL.
        values.put("location", task.getLocation());
        values.put("area", task.getArea());
        values.put("client_name", task.getClient_name());
        // Completion is left for endTask. This write only queues the edited details for upload.
        values.put("is_sync", 0);
        db.update(table, values, "task_id = ?", new String[]{String.valueOf(task.getTask_id())});
    }

    private static void endTask(String table, long taskId, long parentId, String endDate, String notes, boolean isIssue,
                                String noOfCrew, String clientSignPath, int doneRatio, TaskListModel task) {
        ContentValues values = new ContentValues();
        values.put("end_date_user", endDate);
        values.put("notes", notes);
        values.put("issue_flag", isIssue ? 1 : 0);
        values.put("no_of_crew", noOfCrew);
        values.put("client_sign", clientSignPath);
        values.put("client_name", task.getClient_name());
        values.put("done_ratio", doneRatio);
        // Completion and the pending end upload are set together. is_start_task_sync is left as it
        // was, so a start that has not been uploaded still goes with the end.
        values.put("is_task_complete", 1);
        values.put("is_end_task_sync", 0);
        values.put("is_sync", 0);
        db.update(table, values, "task_id = ?", new String[]{String.valueOf(taskId)});

        // Runs after the child's update, so the child no longer counts as open. Example: a parent
        // with children X and Y, where Y is already complete, is ended when X ends. Only the
        // direct parent is checked.
        if (parentId != 0 && count(table, "parent_id = ? AND is_task_complete = 0", String.valueOf(parentId)) == 0) {
            // The parent gets the child's end time. The is_task_complete = 0 guard leaves a parent
            // that is already complete unchanged.
            db.execSQL("UPDATE " + table + " SET end_date_user = ?, is_task_complete = 1, is_end_task_sync = 0, is_sync = 0 "
                    + "WHERE task_id = ? AND is_task_complete = 0", new Object[]{endDate, parentId});
        }
    }

    /**
     * Clears every pending flag of the task in one statement, whatever part of it was uploaded.
     */
    private static void markSynced(String table, long taskId, boolean isStartTaskSync, Date startDateUser) {
        db.execSQL("UPDATE " + table + " SET is_sync = 1, is_start_task_sync = 1, is_end_task_sync = 1, local_status_id = 0 "
                + "WHERE task_id = ?", new Object[]{taskId});
        // Runs only when isStartTaskSync is false and a start time is given. COALESCE keeps a
        // response_datetime that is already stored, so the value is set at most once.
        if (!isStartTaskSync && startDateUser != null) {
            db.execSQL("UPDATE " + table + " SET response_datetime = COALESCE(response_datetime, ?) WHERE task_id = ?",
                    new Object[]{format(TIMESTAMP, startDateUser), taskId});
        }
    }

    private static StatusInfoModel statusInfo(String table) {
        StatusInfoModel model = new StatusInfoModel();
        // A null where counts every row of the table.
        model.setTotal_task(count(table, null));
        model.setOpen_task(count(table, "is_task_complete = 0"));
        model.setCompleted_task(count(table, "is_task_complete = 1"));
        // Counts tasks started at some point with nothing waiting. A task never started is not
        // counted, even though it is synced.
        model.setSync_task(count(table, "start_date_user IS NOT NULL AND is_sync = 1"));
        return model;
    }

    private static TaskData nextUnsynced(String table) {
        // Ordering by rowid with LIMIT 1 picks the oldest stored row that is waiting.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " WHERE is_sync = 0 ORDER BY rowid LIMIT 1", null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            TaskData data = new TaskData();
            data.setTask_id(number(cursor, "task_id"));
            data.setParent_id(number(cursor, "parent_id"));
            data.setUser_id(number(cursor, "user_id"));
            data.setType_id(number(cursor, "type_id"));
            data.setTask_name(text(cursor, "task_name"));
            data.setDescription(text(cursor, "description"));
            data.setNotes(text(cursor, "notes"));
            data.setFrequency(text(cursor, "frequency"));
            data.setLocation(text(cursor, "location"));
            data.setArea(text(cursor, "area"));
            data.setUnit(text(cursor, "unit"));
            data.setActual_duration(text(cursor, "actual_duration"));
            data.setTraining_video_link(text(cursor, "training_video_link"));
            data.setNo_of_crew_value(text(cursor, "no_of_crew"));
            data.setClient_name(text(cursor, "client_name"));
            data.setClient_sign(text(cursor, "client_sign"));
            data.setResponse_datetime(parse(TIMESTAMP, text(cursor, "response_datetime")));
            data.setStart_date_system(parse(TIMESTAMP, text(cursor, "start_date_system")));
            data.setEnd_date_system(parse(TIMESTAMP, text(cursor, "end_date_system")));
            data.setStart_date_user(parse(TIMESTAMP, text(cursor, "start_date_user")));
            data.setEnd_date_user(parse(TIMESTAMP, text(cursor, "end_date_user")));
            data.setToday_start_date_user(parse(TIMESTAMP, text(cursor, "today_start_date_user")));
            data.setStart_date(parse(DAY, text(cursor, "start_date")));
            data.setDue_date(parse(DAY, text(cursor, "due_date")));
            data.setIs_task_complete(flag(cursor, "is_task_complete"));
            data.setIs_start_task_sync(flag(cursor, "is_start_task_sync"));
            data.setIs_end_task_sync(flag(cursor, "is_end_task_sync"));
            data.setLocalStatusId(number(cursor, "local_status_id"));

            // The custom-field ids and names are sent back as the server gave them.
            TaskDetailModel issue = GSON.fromJson(text(cursor, "detail"), TaskDetailModel.class);
            // The name copied into TaskData is the server's own spelling from the JSON, not the
            // lower-case key used to find the field.
            List<DetailModel> fields = issue.getCustom_fields();
            DetailModel field = customField(fields, "location");
            if (field != null) {
                data.setLocation_id(field.getId());
                data.setLocation_name(field.getName());
            }
            field = customField(fields, "area");
            if (field != null) {
                data.setArea_id(field.getId());
                data.setArea_name(field.getName());
            }
            field = customField(fields, "no_of_crew_used");
            if (field != null) {
                data.setNo_of_crew_id(field.getId());
                data.setNo_of_crew_name(field.getName());
            }
            field = customField(fields, "start_timestamp");
            if (field != null) {
                data.setStart_timestamp_id(field.getId());
                data.setStart_timestamp_name(field.getName());
            }
            field = customField(fields, "end_timestamp");
            if (field != null) {
                data.setEnd_timestamp_id(field.getId());
                data.setEnd_timestamp_name(field.getName());
            }
            // Status and project are copied only when the stored JSON has them. Otherwise those
            // TaskData fields stay unset.
            if (issue.getStatus() != null) {
                data.setStatus_id(issue.getStatus().getId());
                data.setStatus_name(issue.getStatus().getName());
            }
            if (issue.getProject() != null) {
                data.setProject_id(issue.getProject().getId());
                data.setProject_name(issue.getProject().getName());
            }
            return data;
        } finally {
            cursor.close();
        }
    }

    /**
     * Every image row goes through here. The id column is left for AUTOINCREMENT to fill.
     */
    private static void insertImage(String table, long taskId, long imageId, long userId, String imagePath, String type,
                                    String serverType, boolean isSync, String taskDate) {
        ContentValues values = new ContentValues();
        values.put("image_id", imageId);
        values.put("task_id", taskId);
        values.put("user_id", userId);
        values.put("image_path", imagePath);
        values.put("image_type", type);
        values.put("server_type", serverType);
        // Stored as 1 or 0, which flag reads back as true or false.
        values.put("is_sync", isSync ? 1 : 0);
        values.put("task_date", taskDate);
        db.insert(table, null, values);
    }

    private static List<ImageModel> images(String table, String where, String... args) {
        List<ImageModel> list = new ArrayList<>();
        Cursor cursor = db.query(table, null, where, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                ImageModel image = new ImageModel();
                image.setImage_id(number(cursor, "image_id"));
                image.setTask_id(number(cursor, "task_id"));
                image.setImage_path(text(cursor, "image_path"));
                image.setServer_type(text(cursor, "server_type"));
                image.setTask_date(text(cursor, "task_date"));
                image.setSync(flag(cursor, "is_sync"));
                list.add(image);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static void imagesSynced(String table, long taskId, String type, String serverType) {
        // type and serverType must match exactly, including case. Rows of other types of the task
        // stay unchanged.
        db.execSQL("UPDATE " + table + " SET is_sync = 1 WHERE task_id = ? AND image_type = ? AND server_type = ?",
                new Object[]{taskId, type, serverType});
    }

    /**
     * Deletes all of the user's rows, whatever their week, and inserts the list in one
     * transaction. An empty list leaves the user with no upcoming tasks.
     */
    private static void saveUpcoming(int userId, int week, List<UpcomingTaskModel> tasks, boolean isRead) {
        db.beginTransaction();
        try {
            db.delete(UPCOMING, "user_id = ?", new String[]{String.valueOf(userId)});
            for (UpcomingTaskModel task : tasks) {
                ContentValues values = new ContentValues();
                values.put("user_id", userId);
                values.put("week", week);
                values.put("task_id", task.getTaskId());
                values.put("task_name", task.getTaskName());
                values.put("location_id", task.getLocationId());
                values.put("location_name", task.getLocationName());
                values.put("location_address", task.getLocationAddress());
                values.put("frequency", task.getFrequency());
                values.put("date", task.getDate());
                values.put("type", task.getType());
                // Every row of one call gets the same read state.
                values.put("read_status", isRead ? 1 : 0);
                db.insert(UPCOMING, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static int count(String table, String where, String... args) {
        // DatabaseUtils.queryNumEntries runs SELECT COUNT(*). A null where counts the whole table,
        // and the long result is cast to int.
        return (int) DatabaseUtils.queryNumEntries(db, table, where, args);
    }

    private static String text(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException for a column name that is not in
        // the result, so a misspelt name fails at once instead of reading the wrong column.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static long number(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    private static boolean flag(Cursor cursor, String column) {
        // Only 1 reads as true. 0, NULL and any other number read as false.
        return number(cursor, column) == 1;
    }

    private static Date parse(String pattern, String text) {
        if (text == null) {
            return null;
        }
        try {
            // A new formatter is built for each call, so no SimpleDateFormat, which is not
            // thread-safe, is shared between callers. DateFormat.parse may ignore text after a
            // match, and an unparseable string gives null instead of an exception.
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(String pattern, Date date) {
        // Uses the same pattern, locale and default time zone as parse, so a Date read from a
        // column formats back to the same text.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
