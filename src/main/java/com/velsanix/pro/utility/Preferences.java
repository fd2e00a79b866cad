/*
 * Stores app settings, user profile values, shift and team data, and several JSON-encoded lists in
 * Android SharedPreferences through static getter and setter pairs that each take a Context.
 * Methods that touch storage fetch the preferences afresh on each call, directly or through
 * loadFavorites and storeFavorites, so no method depends on an earlier call and there is no setup
 * step. Setters stage one change on an editor and save it with commit(), which writes before
 * returning. Lists and the notification model are converted to and from JSON with Gson under
 * single keys. The favorites helpers build on loadFavorites and storeFavorites as a load, modify
 * and write-back cycle over the "ImageList" key.
 */
package com.velsanix.pro.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velsanix.pro.model.Cart.CartModel;
import com.velsanix.pro.model.Cart.ImageURLModel;
import com.velsanix.pro.model.manager.CategoryNameData;
import com.velsanix.pro.model.manager.MainMenuData;
import com.velsanix.pro.model.notification.NotificationModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Every accessor in this class reads and writes the same private preferences file, "VelsaNixApp",
 * so all keys share one namespace and any two methods using the same key string see each other's
 * value.
 */
public class Preferences {

    /**
     * Assigned before every use by the method using it, so whatever an earlier call left here
     * never affects a result; getSharedPreferences returns the same instance for the same name
     * within the process.
     */
    private static SharedPreferences mSharedPreferences;

    /**
     * Removes each named key in one editor transaction, so the deletions take effect together on
     * commit. Absent keys are ignored, and an empty argument list commits nothing yet still
     * returns true. True only means no exception was thrown, because commit's own boolean is not
     * looked at. A null context or a null array throws inside the try and yields false. After
     * removal, each getter falls back to its own default, for example 75 for getMatchPercentage.
     */
    public static boolean clearSharedPref(Context context, String... values) {
        try {
            mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            for (String data : values) {
                // remove only stages the deletion on the editor; neither memory nor file changes
                // until commit runs below.
                editor.remove(data);
            }
            // commit applies the removals synchronously, so a getter called right after this
            // returns its default value.
            editor.commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }



    /**
     * Returns false until setCasinoForm_menu has committed a value under "casinoForm_menu", and
     * again after clearSharedPref removes that key.
     */
    public static boolean isCasinoForm_menu(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("casinoForm_menu", false);
    }

    public static void setCasinoForm_menu(Context context, boolean checkValue) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        // The editor change is invisible to readers until commit on the next line; every setter in
        // this class repeats this put-then-commit pattern, so each call does its file write on the
        // calling thread.
        edit.putBoolean("casinoForm_menu", checkValue);
        edit.commit();
    }

    /**
     * Reads "formf4_menu"; false when that key has never been written or was cleared.
     */
    public static boolean isFormF4(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("formf4_menu", false);
    }

    /**
     * Overwrites any earlier "formf4_menu" value; the last committed call wins.
     */
    public static void setFormF4(Context context, boolean checkValue) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean("formf4_menu", checkValue);
        edit.commit();
    }

    /**
     * Reads "is_facility_ops", defaulting to false.
     */
    public static boolean isFacilityOps(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("is_facility_ops", false);
    }

    public static void setFacilityOps(Context context, boolean checkValue) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean("is_facility_ops", checkValue);
        edit.commit();
    }

    /**
     * Returns false when "is_first_time" has never been written, so a fresh install reads false
     * here until setFirstTime stores true.
     */
    public static boolean isFirstTime(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("is_first_time", false);
    }

    public static void setFirstTime(Context context, boolean checkValue) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean("is_first_time", checkValue);
        edit.commit();
    }

    /**
     * Reads "is_permission"; false until setPermissionGranted commits true.
     */
    public static boolean isPermissionGranted(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("is_permission", false);
    }

    public static void setPermissionGranted(Context context, boolean checkValue) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean("is_permission", checkValue);
        edit.commit();
    }

    /**
     * Reads "is_sync", defaulting to false. The flag persists in the file, so a true value written
     * earlier is still true after the process restarts until setSyncingProcessGoingOn stores
     * false.
     */
    public static boolean isSyncingProcessGoingOn(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("is_sync", false);
    }

    public static void setSyncingProcessGoingOn(Context context, boolean checkValue) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean("is_sync", checkValue);
        edit.commit();
    }

    /**
     * Stored with putLong, so the "interval" key must always be read as a long; reading it with
     * getInt or getString elsewhere would throw ClassCastException.
     */
    public static void setInterval(Context context, long checkValue) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putLong("interval", checkValue);
        edit.commit();
    }

    /**
     * Returns 0 when no interval has been stored.
     */
    public static long getInterval(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getLong("interval", 0);
    }

    public static void setSubOrganizationClient(Context context, boolean value) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean("is_sub_organization_client", value);
        edit.commit();
    }

    /**
     * Reads "is_sub_organization_client"; false when unset.
     */
    public static boolean isSubOrganizationClient(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("is_sub_organization_client", false);
    }

    /**
     * Reads "is_nfc_user". This key is separate from "is_nfc_enable" and
     * "is_nfc_enable_forcefully", so the three flags change independently.
     */
    public static boolean isNFCStatus(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("is_nfc_user", false);
    }

    public static void setNFCStatus(Context context, boolean checkValue) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean("is_nfc_user", checkValue);
        edit.commit();
    }

    /**
     * Reads "is_nfc_enable", defaulting to false.
     */
    public static boolean isNFCEnable(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("is_nfc_enable", false);
    }

    public static void setNFCEnable(Context context, boolean checkValue) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean("is_nfc_enable", checkValue);
        edit.commit();
    }

    /**
     * Reads "is_nfc_enable_forcefully", defaulting to false.
     */
    public static boolean isNFCEnableForceFully(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("is_nfc_enable_forcefully", false);
    }

    public static void setNFCEnableForceFully(Context context, boolean checkValue) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean("is_nfc_enable_forcefully", checkValue);
        edit.commit();
    }

    /**
     * Reads "is_pest_control", defaulting to false.
     */
    public static boolean isPestControl(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("is_pest_control", false);
    }

    public static void setPestControl(Context context, boolean checkValue) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean("is_pest_control", checkValue);
        edit.commit();
    }

    /**
     * Reads "qi_checklist", defaulting to false.
     */
    public static boolean isQICheckList(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("qi_checklist", false);
    }

    public static void setQICheckList(Context context, boolean checkValue) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean("qi_checklist", checkValue);
        edit.commit();
    }

    /**
     * Unlike most string getters here, this one defaults to null, so a caller must handle null
     * when "is_DataBaseEntry" has never been written.
     */
    public static String getDBDate(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("is_DataBaseEntry", null);
    }

    /**
     * Passing null to putString removes the key, so getDBDate goes back to returning null.
     */
    public static void setDBDate(Context context, String checkValue) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("is_DataBaseEntry", checkValue);
        edit.commit();
    }
   /**
    * Decodes the JSON array stored under "category_list" with Gson. When the key has never been
    * written, a built-in JSON default of three entries (Supertask(Urgent), Routine, Defect/Fault,
    * each with viewFlag true) is parsed instead. If parsing throws, the assignment never happens
    * and the empty list created first is returned.
    */
   public static List<CategoryNameData> getCategoryList(Context context) {
        List<CategoryNameData> categoryNameDataList = new ArrayList<>();
        try {
            mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
            String menuData = mSharedPreferences.getString("category_list",
                    "[{\"category_name\":\"Supertask(Urgent)\",\"redmine_category_name\":\"Urgent\",\"viewFlag\":true},{\"category_name\":\"Routine\",\"redmine_category_name\":\"Routine\",\"viewFlag\":true},{\"category_name\":\"Defect/Fault\",\"redmine_category_name\":\"Defect\",\"viewFlag\":true}]");
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds CategoryNameData objects rather than generic maps.
            Type type = new TypeToken<ArrayList<CategoryNameData>>() {
            }.getType();
            categoryNameDataList = new Gson().fromJson(menuData, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categoryNameDataList;
    }
    /**
     * Replaces the whole stored list with its JSON form; from then on getCategoryList no longer
     * falls back to the built-in default until the key is removed. Passing null stores the text
     * "null", which getCategoryList then decodes to null. Serialization or storage errors are
     * printed and swallowed, so the caller is not told of a failure.
     */
    public static void setCategoryList(Context context, List<CategoryNameData> menuDataList) {
        try {
            mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = mSharedPreferences.edit();
            edit.putString("category_list", new Gson().toJson(menuDataList));
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike getCategoryList there is no JSON default: with "menu_list" unset, Gson's fromJson
     * receives null and returns null, so this method returns null rather than an empty list and
     * callers must check for it. Only a thrown parse error leaves the empty list in place.
     */
    public static List<MainMenuData> getMenuList(Context context) {
        List<MainMenuData> mainMenuDataList = new ArrayList<>();
        try {
            mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
            String menuData = mSharedPreferences.getString("menu_list", null);
            Type type = new TypeToken<ArrayList<MainMenuData>>() {
            }.getType();
            mainMenuDataList = new Gson().fromJson(menuData, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainMenuDataList;
    }


    /**
     * Writes the full menu list as one JSON string under "menu_list", replacing any earlier list;
     * errors are printed and not rethrown.
     */
    public static void setMenuList(Context context, List<MainMenuData> menuDataList) {
        try {
            mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = mSharedPreferences.edit();
            edit.putString("menu_list", new Gson().toJson(menuDataList));
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "is_remember", defaulting to false.
     */
    public static boolean isRemember(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("is_remember", false);
    }

    public static void setRemember(Context context, boolean userId) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean("is_remember", userId);
        edit.commit();
    }

    /**
     * Returns "" rather than null when "sv_first_name" is unset.
     */
    public static String getSVFirstName(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("sv_first_name", "");
    }

    public static void setSVFirstName(Context context, String emailId) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("sv_first_name", emailId);
        edit.commit();
    }

    /**
     * Returns "" rather than null when "sv_last_name" is unset.
     */
    public static String getSVLastName(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("sv_last_name", "");
    }

    public static void setSVLastName(Context context, String password) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("sv_last_name", password);
        edit.commit();
    }

    /**
     * Returns 0 when "sv_id" has never been stored.
     */
    public static long getSVID(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getLong("sv_id", 0);
    }

    public static void setSVID(Context context, long phoneNo) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putLong("sv_id", phoneNo);
        edit.commit();
    }

    /**
     * Kept as a string under the key "client"; an unset value comes back as "" rather than null.
     */
    public static String getQIRating(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("client", "");
    }

    public static void setQIRating(Context context, String email) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("client", email);
        edit.commit();
    }

    /**
     * Kept as a string under the key "sv"; "" when unset.
     */
    public static String getQIRatingCount(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("sv", "");
    }

    public static void setQIRatingCount(Context context, String email) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("sv", email);
        edit.commit();
    }

    /**
     * Stored with putFloat, so "ranking" must always be read as a float; reading it with another
     * type throws ClassCastException. Returns 0 when unset.
     */
    public static float getRanking(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getFloat("ranking", 0);
    }

    public static void setRanking(Context context, float ranking) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putFloat("ranking", ranking);
        edit.commit();
    }

    /**
     * Returns 0 when "training_count" has never been stored.
     */
    public static long getTrainingCount(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getLong("training_count", 0);
    }

    public static void setTrainingCount(Context context, long trainingCount) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putLong("training_count", trainingCount);
        edit.commit();
    }

    /**
     * Returns 0 when "rated_task_count" has never been stored.
     */
    public static long getRatedTaskCount(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getLong("rated_task_count", 0);
    }

    public static void setRatedTaskCount(Context context, long ratedTaskCount) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putLong("rated_task_count", ratedTaskCount);
        edit.commit();
    }

    /**
     * Returns "" when "phone_number" is unset.
     */
    public static String getPhone(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("phone_number", "");
    }

    public static void setPhone(Context context, String phoneNo) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("phone_number", phoneNo);
        edit.commit();
    }

    /**
     * Read as a long from "group_id"; 0 when unset.
     */
    public static long getGroupId(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getLong("group_id", 0);
    }

    public static void setGroupId(Context context, long groupId) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putLong("group_id", groupId);
        edit.commit();
    }

    /**
     * Reads "username", which is a separate key from "loginname" used by getLoginName, so the two
     * values can differ.
     */
    public static String getUserName(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("username", "");
    }

    public static void setUserName(Context context, String userName) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("username", userName);
        edit.commit();
    }

    /**
     * Reads "loginname"; "" when unset.
     */
    public static String getLoginName(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("loginname", "");
    }

    public static void setLoginName(Context context, String userName) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("loginname", userName);
        edit.commit();
    }

    /**
     * Reads "first_name". This is a separate key from "sv_first_name" used by getSVFirstName.
     */
    public static String getFirstName(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("first_name", "");
    }

    public static void setFirstName(Context context, String firstName) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("first_name", firstName);
        edit.commit();
    }

    /**
     * Reads "last_name". This is a separate key from "sv_last_name".
     */
    public static String getLastName(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("last_name", "");
    }

    public static void setLastName(Context context, String lastName) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("last_name", lastName);
        edit.commit();
    }

    /**
     * Reads "emailAddress"; "" when unset.
     */
    public static String getEmail(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("emailAddress", "");
    }

    public static void setEmail(Context context, String email) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("emailAddress", email);
        edit.commit();
    }


    /**
     * Reads an int stored under the key "token"; returns 0 when unset, so an unset value cannot be
     * told apart from a stored 0.
     */
    public static int getUserId(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getInt("token", 0);
    }

    public static void setUserId(Context context, int userId) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt("token", userId);
        edit.commit();
    }

    /**
     * Reads "organization_id" as an int; 0 when unset.
     */
    public static int getOrganizationId(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getInt("organization_id", 0);
    }

    public static void setOrganizationId(Context context, int organizationId) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt("organization_id", organizationId);
        edit.commit();
    }

    /**
     * Keys are case-sensitive, so "StartDate" here is distinct from any lower-case variant;
     * returns "" when unset.
     */
    public static String getStartDate(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("StartDate", "");
    }

    public static void setStartDate(Context context, String startDate) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("StartDate", startDate);
        edit.commit();
    }

    /**
     * Reads "login_date"; "" when unset.
     */
    public static String getLoginDate(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("login_date", "");
    }

    public static void setLoginDate(Context context, String startDate) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("login_date", startDate);
        edit.commit();
    }

    /**
     * Reads "JobTitle"; "" when unset.
     */
    public static String getJobTitle(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("JobTitle", "");
    }

    public static void setJobTitle(Context context, String sJob) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("JobTitle", sJob);
        edit.commit();
    }

    /**
     * Returns "" when no language has been stored, so callers see an empty string rather than a
     * locale code.
     */
    public static String getLanguage(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("Language", "");
    }

    public static void setLanguage(Context context, String sLanguage) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("Language", sLanguage);
        edit.commit();
    }

    /**
     * Reads "password"; "" when unset.
     */
    public static String getPassword(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("password", "");
    }

    public static void setPassword(Context context, String password) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("password", password);
        edit.commit();
    }

    /**
     * The server address accepted by the launcher screen (URLFetch); every service call goes there.
     */
    public static String getServerUrl(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        // An empty string, not null, is what callers get before any server address has been
        // stored.
        return mSharedPreferences.getString("server_url", "");
    }

    public static void setServerUrl(Context context, String serverUrl) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("server_url", serverUrl);
        edit.commit();
    }

    /**
     * Reads "user_type"; "" when unset.
     */
    public static String getUserType(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("user_type", "");
    }

    public static void setUserType(Context context, String password) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("user_type", password);
        edit.commit();
    }

    /**
     * Reads "profile_image", which is separate from "profile_image_name" read by getImageName.
     */
    public static String getImage(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("profile_image", "");
    }

    public static void setImage(Context context, String profileImage) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("profile_image", profileImage);
        edit.commit();
    }

    /**
     * Reads "logo_image"; "" when unset.
     */
    public static String getImageLogo(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp",
                Context.MODE_PRIVATE);
        return mSharedPreferences.getString("logo_image", "");
    }

    public static void setImageLogo(Context context, String profileImagge) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("logo_image", profileImagge);
        edit.commit();
    }

    /**
     * Reads "profile_image_name"; "" when unset.
     */
    public static String getImageName(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("profile_image_name", "");
    }

    public static void setImageName(Context context, String profileImage) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("profile_image_name", profileImage);
        edit.commit();
    }

    /**
     * Defaults to null, not "", so callers must handle null before parsing a start time.
     */
    public static String getShiftStartTime(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("shift_start_time", null);
    }

    public static void setShiftStartTime(Context context, String shift_start_time) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("shift_start_time", shift_start_time);
        edit.commit();
    }

    /**
     * Defaults to null, like getShiftStartTime.
     */
    public static String getShiftEndTime(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("shift_end_time", null);
    }

    public static void setShiftEndTime(Context context, String shift_end_time) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("shift_end_time", shift_end_time);
        edit.commit();
    }

    /**
     * Returns 0 when "shift_duration" has never been stored. Nothing here derives it from the
     * start and end times, so the three values are stored independently.
     */
    public static long getShiftDuration(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getLong("shift_duration", 0);
    }

    public static void setShiftDuration(Context context, long shift_duration) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putLong("shift_duration", shift_duration);
        edit.commit();
    }

    /**
     * Reads "team_id" as a long; 0 when unset.
     */
    public static long getTeamId(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getLong("team_id", 0);
    }

    public static void setTeamId(Context context, long team_id) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putLong("team_id", team_id);
        edit.commit();
    }

    /**
     * Reads "team_name"; "" when unset.
     */
    public static String getTeamName(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("team_name", "");
    }

    public static void setTeamName(Context context, String team_name) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("team_name", team_name);
        edit.commit();
    }

    /**
     * Reads "service_request_broadcasting", defaulting to false.
     */
    public static boolean isServiceRequestBroadcasting(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("service_request_broadcasting", false);
    }

    public static void setServiceRequestBroadcasting(Context context, boolean userId) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean("service_request_broadcasting", userId);
        edit.commit();
    }


    /**
     * Reads "sync_date_time"; "" when no sync time has been stored.
     */
    public static String getSyncDateTime(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("sync_date_time", "");
    }

    public static void setSyncDateTime(Context context, String userId) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("sync_date_time", userId);
        edit.commit();
    }

    /**
     * Reads "access_key"; "" when unset.
     */
    public static String getAccessKey(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("access_key", "");
    }

    public static void setAccessKey(Context context, String access_key) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("access_key", access_key);
        edit.commit();
    }

    /**
     * Reads "secrate_key"; "" when unset.
     */
    public static String getSecrateKey(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("secrate_key", "");
    }

    public static void setSecrateKey(Context context, String secrate_key) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("secrate_key", secrate_key);
        edit.commit();
    }

    /**
     * Reads "ref_key"; "" when unset.
     */
    public static String getRefKey(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("ref_key", "");
    }

    public static void setRefKey(Context context, String ref_key) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("ref_key", ref_key);
        edit.commit();
    }

    /**
     * Reads "branch_name"; "" when unset.
     */
    public static String getBranchName(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("branch_name", "");
    }

    public static void setBranchName(Context context, String branch_name) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("branch_name", branch_name);
        edit.commit();
    }

    /**
     * Defaults to 75 rather than 0 when nothing has been stored, and clearing "match_percentage"
     * through clearSharedPref brings back 75.
     */
    public static int getMatchPercentage(Context context) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        return mSharedPreferences.getInt("match_percentage", 75);
    }

    public static void setMatchPercentage(Context context, int percentage) {
        mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt("match_percentage", percentage);
        edit.commit();
    }
    /**
     * Decodes a single NotificationModel from "Supertask". It returns null when the key is unset,
     * when the stored JSON is the text "null", or when parsing throws, because the local starts as
     * null and is only replaced on success.
     */
    public static NotificationModel getNotificationSupertask(Context context) {
        NotificationModel notificationModelList = null;
        try {
            mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
            String notificationData = mSharedPreferences.getString("Supertask", null);
            Type type = new TypeToken<NotificationModel>() {
            }.getType();
            notificationModelList = new Gson().fromJson(notificationData, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notificationModelList;
    }

    /**
     * Serializes the model under "Supertask". A null model is written as the text "null", which
     * getNotificationSupertask reads back as null.
     */
    public static void setNotificationSupertask(Context context, NotificationModel notificationModel) {
        try {
            mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = mSharedPreferences.edit();
            edit.putString("Supertask", new Gson().toJson(notificationModel));
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only removes: for every CartModel whose task id equals itemId, it deletes the first image
     * whose URL matches imageUrl ignoring case, then writes the whole list back. Example: task 7
     * holding [a.jpg, A.JPG] with imageUrl "a.jpg" ends up holding [A.JPG]. A task left with no
     * images stays in the stored list. When nothing matches, the unchanged list is still
     * rewritten.
     */
    public static void addRemoveFavorite(Context context, long itemId, String imageUrl) {
        List<CartModel> cartItemList = loadFavorites(context);
        // loadFavorites returns null when "ImageList" was never written. Substituting an empty
        // list lets the loop run zero times and stores "[]".
        if (cartItemList == null) {
            cartItemList = new ArrayList<>();
        }
        for (int i = 0; i < cartItemList.size(); i++) {
            if (cartItemList.get(i).getTask_id() == itemId) {
                for (int j = 0; j < cartItemList.get(i).getmImageList().size(); j++) {
                    if (cartItemList.get(i).getmImageList().get(j).getImageURL().equalsIgnoreCase(imageUrl)) {
                        // Breaking right after the removal stops index j from skipping the element
                        // that shifts into slot j, and limits removal to one match per task.
                        cartItemList.get(i).getmImageList().remove(j);
                        break;
                    }
                }
            }
        }
        storeFavorites(context, cartItemList);
    }

    /**
     * Returns the image list of the first CartModel whose task id equals itemId, or an empty list
     * when none matches. When nothing has been stored, loadFavorites yields null, size() throws
     * NullPointerException, and the catch falls through to the empty list. The returned list is
     * freshly decoded, so editing it does not change storage unless storeFavorites is called.
     */
    public static List<ImageURLModel> loadImages(Context context, long itemId) {
        List<ImageURLModel> cartItemList = new ArrayList<>();
        try {
            List<CartModel> cartModelList = loadFavorites(context);
            for (int i = 0; i < cartModelList.size(); i++) {
                if (cartModelList.get(i).getTask_id() == itemId) {
                    return cartModelList.get(i).getmImageList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cartItemList;
    }

    /**
     * Appends imageUrl to the images of the task matching itemId, or creates a new CartModel
     * holding only that image, then rewrites the whole "ImageList" value. No duplicate check is
     * made, so adding the same URL twice stores it twice. Example: stored [{task 3: [x]}] followed
     * by addFavorite(5, y) gives [{3: [x]}, {5: [y]}].
     */
    public static void addFavorite(Context context, long itemId, String imageUrl) {
        List<CartModel> cartModelList = loadFavorites(context);
        if (cartModelList == null) {
            cartModelList = new ArrayList<>();
        }
        // checkProduct decides between appending and creating. It needs the non-null list ensured
        // above, because it calls size() directly.
        if (checkProduct(itemId, cartModelList)) {
            for (int i = 0; i < cartModelList.size(); i++) {
                if (cartModelList.get(i).getTask_id() == itemId) {
                    List<ImageURLModel> lists = cartModelList.get(i).getmImageList();
                    lists.add(new ImageURLModel(imageUrl));
                    // The list was already changed in place by add; setting it back keeps the
                    // model holding that same list before it is serialized.
                    cartModelList.get(i).setmImageList(lists);
                    break;
                }
            }
        } else {
            CartModel cartModel = new CartModel();
            cartModel.setTask_id(itemId);
            List<ImageURLModel> lists = new ArrayList<>();
            lists.add(new ImageURLModel(imageUrl));
            cartModel.setmImageList(lists);
            cartModelList.add(cartModel);
        }
        // Serializing the full list replaces the earlier JSON, so this write must include every
        // task loaded at the top, not just the changed one.
        storeFavorites(context, cartModelList);
    }

    /**
     * Returns null rather than an empty list when "ImageList" is unset, because Gson maps a null
     * input to null; the empty list survives only when parsing throws. The helpers above therefore
     * either replace null with a new list or rely on a catch.
     */
    public static List<CartModel> loadFavorites(Context context) {
        List<CartModel> cartModelList = new ArrayList<>();
        try {
            mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
            String cartItems = mSharedPreferences.getString("ImageList", null);
            Type type = new TypeToken<ArrayList<CartModel>>() {
            }.getType();
            cartModelList = new Gson().fromJson(cartItems, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cartModelList;
    }

    /**
     * Store favorites
     */
    public static void storeFavorites(Context context, List<CartModel> cartItemList) {
        // Replaces any earlier "ImageList" value with no merge, so callers pass the complete list
        // they loaded and changed. Errors are printed and swallowed.
        try {
            mSharedPreferences = context.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = mSharedPreferences.edit();
            edit.putString("ImageList", new Gson().toJson(cartItemList));
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the list in order and stops at the first CartModel whose task id equals itemId.
     * Example: task ids [5, 9] with itemId 9 returns true after two checks, while itemId 4 scans
     * both and returns false. The list must be non-null, and an empty list returns false.
     */
    public static boolean checkProduct(long itemId, List<CartModel> cartItemList) {
        boolean flag = false;
        for (int i = 0; i < cartItemList.size(); i++) {
            if (cartItemList.get(i).getTask_id() == itemId) {
                flag = true;
                break;
            }
        }
        return flag;
    }

}
