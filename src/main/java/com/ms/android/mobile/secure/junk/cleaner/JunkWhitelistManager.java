/*
 * Keeps the junk-cleaning whitelist and the per-package ignore choices in SQLite, and answers
 * EventBus events about them. One shared instance opens both databases and loads the default,
 * home-screen, system and installed package sets. It also caches the ignored (state 1) and
 * not-ignored (state 2) names from userigorelist. AppInfo, TextHolder and PathHolder events write
 * rows and update the cache, and a Counter event posts a ListBundle built from the cache and the
 * database. register must run before events arrive; the data methods are synchronized on the
 * instance and swallow database errors.
 */
package com.ms.android.mobile.secure.junk.cleaner;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ms.android.mobile.secure.boost.bean.ProcessBoostManager;
import com.ms.android.mobile.secure.common.event.AppInfo;
import com.ms.android.mobile.secure.common.event.Counter;
import com.ms.android.mobile.secure.common.event.ListBundle;
import com.ms.android.mobile.secure.common.event.PathHolder;
import com.ms.android.mobile.secure.common.event.SystemPackageWhitelist;
import com.ms.android.mobile.secure.common.event.TextHolder;
import com.ms.android.mobile.secure.common.util.DatabaseManager;
import com.ms.android.mobile.secure.common.util.PackageListUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JunkWhitelistManager {

    /**
     * Set by the first getInstance call and cleared by unregister.
     */
    private static JunkWhitelistManager instance = null;
    /**
     * Stored only when a new instance is built, so later getInstance calls ignore their argument.
     */
    private static Context appContext = null;

    /**
     * Synchronized so two threads calling first cannot build two instances. Example:
     * getInstance(a) then getInstance(b) returns the same object, still built with a.
     */
    public static synchronized JunkWhitelistManager getInstance(Context context) {
        if (instance == null) {
            appContext = context;
            instance = new JunkWhitelistManager();
        }

        return instance;
    }

    /**
     * Only checked for null before type-one whitelist writes; every read and write goes to junkDb.
     */
    private SQLiteDatabase ignoreDb = null;
    private SQLiteDatabase junkDb = null;
    private JunkDbHelper dbHelper = null;

    private Set<String> systemPackages = new HashSet();
    private Set<String> installedPackages = new HashSet();
    private Set<String> defaultWhitelist = new HashSet();
    /**
     * In-memory copies of the userigorelist rows with state 1 and 2; the add methods move a name
     * from one set to the other.
     */
    private Set<String> ignoredPackages = new HashSet();
    private Set<String> notIgnoredPackages = new HashSet();
    /**
     * Reused by getWhitelistPatches and getWhitelistPackages, which are synchronized so one query
     * cannot replace the other's cursor mid-loop.
     */
    private Cursor cursor = null;

    /**
     * Reads the static appContext, so it relies on getInstance having stored a context first.
     * junkDb must be open before the two set loaders run, or they return empty sets.
     */
    public JunkWhitelistManager() {
        dbHelper = new JunkDbHelper(appContext);
        ignoreDb = dbHelper.getDatabase("ignorecougardefdb");
        junkDb = DatabaseManager.getInstance(appContext).getDatabase("cougarigoredb");

        defaultWhitelist = PackageListUtil.getDefaultWhitelist();

        String homeName = ProcessBoostManager.getHomePackage(appContext);
        if (homeName != null) {
            defaultWhitelist.add(homeName);
        }
        systemPackages = SystemPackageWhitelist.getSystemPackages();
        installedPackages = PackageListUtil.getInstalledPackages(appContext);

        ignoredPackages = getIgnoredPackageSet();
        notIgnoredPackages = getNotIgnoredPackageSet();
    }

    /**
     * Writes state 1 for the package, then moves it from the not-ignored set to the ignored set. A
     * null name or a missing database does nothing; if the write throws, the sets stay as they
     * were.
     */
    private final synchronized void addIgnoredPackage(String packageName) {
        try {
            if ((junkDb != null) && (packageName != null)) {
                String str = "insert or replace into userigorelist(pkgname,state) values(?,1)";
                junkDb.execSQL(str, new Object[]{packageName});
                ignoredPackages.add(packageName);
                notIgnoredPackages.remove(packageName);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Type-two entry: the delete first removes any row with the same patch and package, so
     * re-adding replaces the description instead of adding a second row.
     */
    private final synchronized void addWhitelistItem(String patch,
                                                     String pkg,
                                                     String description) {

        try {
            if (junkDb != null) {
                @SuppressWarnings("UnusedAssignment")
                String str = "delete from  junkwhitelist where patch=? and package=? and type=2;";
                junkDb.execSQL(str, new Object[]{patch, pkg});
                str = "insert into junkwhitelist(patch,package,descript,type) values(?,?,?,2)";
                junkDb.execSQL(str, new Object[]{patch, pkg, description});
            }
        } catch (Exception e) {
        }
    }

    /**
     * Type-one entry keyed by patch alone; delete then insert keeps one type-one row per patch.
     */
    private final synchronized void addPatchWhitelist(String pkgPatch) {

        try {
            if (junkDb != null) {
                @SuppressWarnings("UnusedAssignment")
                String str = "delete from  junkwhitelist where patch=? and type=1;";
                junkDb.execSQL(str, new Object[]{pkgPatch});
                str = "insert into junkwhitelist(patch,type) values(?,1)";
                junkDb.execSQL(str, new Object[]{pkgPatch});
            }
        } catch (Exception e) {
        }
    }

    /**
     * Works like addWhitelistItem but for type three; a type-two and a type-three row with the
     * same patch and package can coexist, since each delete is limited to its own type.
     */
    private final synchronized void addTypedWhitelistItem(String patch,
                                                          String pkg,
                                                          String description) {

        try {
            if (junkDb != null) {
                @SuppressWarnings("UnusedAssignment")
                String str = "delete from  junkwhitelist where patch=? and package=? and type=3;";
                junkDb.execSQL(str, new Object[]{patch, pkg});
                str = "insert into junkwhitelist(patch,package,descript,type) values(?,?,?,3)";
                junkDb.execSQL(str, new Object[]{patch, pkg, description});
            }
        } catch (Exception e) {
        }
    }

    /**
     * Mirror of addIgnoredPackage: writes state 2 and moves the name from the ignored set to the
     * not-ignored set.
     */
    private final synchronized void addNotIgnoredPackage(String packageName) {
        try {
            if ((junkDb != null) && (packageName != null)) {
                String str = "insert or replace into userigorelist(pkgname,state) values(?,2)";
                junkDb.execSQL(str, new Object[]{packageName});
                ignoredPackages.remove(packageName);
                notIgnoredPackages.add(packageName);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The isRegistered check makes repeated calls harmless, since EventBus rejects registering the
     * same subscriber twice.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Returns user-ignored and system packages, minus those the user marked not ignored. Because
     * it is a list, duplicates stay. Example: ignored {a, s}, system {s}, not ignored {b} gives
     * [a, s, s].
     */
    public final synchronized List<String> getAllIgnoredPackages() {
        List<String> list = new ArrayList();
        try {
            list.addAll(ignoredPackages);
            list.addAll(this.systemPackages);
            list.removeAll(notIgnoredPackages);
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Reads state-1 names straight from the database in descending id order, not from the cached
     * set; a missing database or any error gives an empty list.
     */
    public final synchronized List<String> getIgnoredPackageList() {
        List<String> list = new ArrayList();
        try {
            if (junkDb != null) {
                Cursor queryCursor = junkDb.rawQuery("select pkgname from userigorelist where state=? order by id desc", new String[]{
                        "1"});
                while (queryCursor.moveToNext()) {
                    list.add(queryCursor.getString(0));
                }
                queryCursor.close();
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Same query as getIgnoredPackageList but into a set, dropping order and duplicates; the
     * constructor fills ignoredPackages from it.
     */
    public final synchronized Set<String> getIgnoredPackageSet() {
        Set<String> set = new HashSet();
        try {
            if (junkDb != null) {
                Cursor queryCursor = junkDb.rawQuery("select pkgname from userigorelist where state=? order by id desc", new String[]{
                        "1"});
                while (queryCursor.moveToNext()) {
                    set.add(queryCursor.getString(0));
                }
                queryCursor.close();
            }
        } catch (Exception e) {
        }
        return set;
    }

    /**
     * Returns the patch of every type-one row; with no ORDER BY the order is whatever SQLite
     * yields.
     */
    public final synchronized List<String> getWhitelistPatches() {
        List<String> list = new ArrayList();
        try {
            if (junkDb != null) {
                cursor = junkDb.query("junkwhitelist", new String[]{"patch"}, "type=?", new String[]{
                        "1"}, null, null, null, null);
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(cursor.getColumnIndex("patch")));
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * The query also selects package and descript, but only the patch of each type-two or
     * type-three row is returned, sorted by package. Example: rows (p1, pkgB) and (p2, pkgA) give
     * [p2, p1].
     */
    public final synchronized List<String> getWhitelistPackages() {
        List<String> list = new ArrayList();
        try {
            if (junkDb != null) {
                String str = "select  package,patch,descript from  junkwhitelist where type in(2,3)  order by package";
                cursor = junkDb.rawQuery(str, null);
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(cursor.getColumnIndex("patch")));
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * State-2 names read from the database in descending id order.
     */
    public final synchronized List<String> getNotIgnoredPackageList() {
        List<String> list = new ArrayList();
        try {
            if (junkDb != null) {
                Cursor queryCursor = junkDb.rawQuery("select pkgname from userigorelist where state=? order by id desc", new String[]{
                        "2"});
                while (queryCursor.moveToNext()) {
                    list.add(queryCursor.getString(0));
                }
                queryCursor.close();
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Set form of getNotIgnoredPackageList, used by the constructor.
     */
    public final synchronized Set<String> getNotIgnoredPackageSet() {
        Set<String> set = new HashSet();
        try {
            if (junkDb != null) {
                Cursor queryCursor = junkDb.rawQuery("select pkgname from userigorelist where state=? order by id desc", new String[]{
                        "2"});
                while (queryCursor.moveToNext()) {
                    set.add(queryCursor.getString(0));
                }
                queryCursor.close();
            }
        } catch (Exception e) {
        }
        return set;
    }

    /**
     * Clearing instance makes the next getInstance build a new manager, which reopens the
     * databases and reloads the sets with that call's context.
     */
    public void unregister() {
        instance = null;
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on an EventBus background thread, and the type picks the whitelist type. The
     * path is stored as patch, the package name as package and the description as description. Type one
     * also requires ignoreDb to be non-null.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(AppInfo appInfo) {
        // Both conditions must hold: if ignoreDb is null, a type-one event is dropped even though
        // the write itself goes to junkDb.
        if (AppInfo.TYPE_ONE == appInfo.getType() && ignoreDb != null) {
            addPatchWhitelist(appInfo.getPath());
        }

        if (AppInfo.TYPE_TWO == appInfo.getType()) {
            addWhitelistItem(appInfo.getPath(), appInfo.getPackageName(), appInfo.getDescription());
        }

        if (AppInfo.TYPE_THREE == appInfo.getType()) {
            addTypedWhitelistItem(appInfo.getPath(), appInfo.getPackageName(), appInfo.getDescription());
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(TextHolder textHolder) {
        try {
            // The text is used as the package name; addIgnoredPackage skips a null text.
            addIgnoredPackage(textHolder.getText());
        } catch (Exception e) {
        }
    }

    // 更新 state=2
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(PathHolder pathHolder) {
        // The holder's name is the package to mark, which also takes it out of the cached ignored
        // set.
        try {
            addNotIgnoredPackage(pathHolder.getName());
        } catch (Exception e) {
        }
    }

    /**
     * FLAG_NOT_IGNORED posts the not-ignored list and FLAG_IGNORED posts the ignored list. Both bundles also carry
     * the combined ignore list and the installed packages.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(Counter flag) {
        // The flag comes from Counter's static getFlag, not from the posted object; if it matches
        // neither constant, nothing is posted. Both bundles reuse the installedPackages set loaded
        // at construction, so apps installed later are not in it.
        if (Counter.getFlag() == Counter.FLAG_NOT_IGNORED) {
            EventBus.getDefault().post(new ListBundle(getAllIgnoredPackages(), installedPackages, getNotIgnoredPackageList(), ListBundle.MODE_NOT_IGNORED));
        }
        if (Counter.getFlag() == Counter.FLAG_IGNORED) {
            EventBus.getDefault().post(new ListBundle(getAllIgnoredPackages(), installedPackages, getIgnoredPackageList(), ListBundle.MODE_IGNORED));
        }
    }

}
