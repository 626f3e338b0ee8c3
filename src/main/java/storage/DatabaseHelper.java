/*
 * Wraps the app's one SQLite file in typed save, read and clear calls; the tables have no keys or
 * constraints, so each method that must avoid duplicates deletes matching rows before inserting.
 * Cities and main cities share the stations table, told apart by kind, and each save replaces only
 * its own kind. Contacts need an order: deleteContacts, then insertContacts, then updateCities,
 * because branch_cities is rebuilt from contacts. Route filters and recent searches are keyed by
 * city pair. Reads close their cursors and return lists, except getCities, which returns an open
 * Cursor the caller must close.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvemex.mba.humsafar.response.ContactResponse;
import com.pelvemex.mba.humsafar.response.SourcesResponse;
import com.pelvemex.mba.humsafar.response.SplashResponse;

import java.util.ArrayList;
import java.util.List;

import model.RecentSearch;

/** The app's local database: splash items, cities, recent searches, contact branches and notifications. */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE = "humsafar.db";
    /**
     * SQLiteOpenHelper compares this with the number stored in the file: onCreate runs only for a
     * new file, and a higher value calls onUpgrade instead, so tables added to onCreate do not
     * appear on devices that already have the database.
     */
    private static final int VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE, null, VERSION);
    }

    /**
     * Runs once, when the database file does not yet exist on the device.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE splash_screens (id INTEGER, title TEXT, image_url TEXT, type INTEGER, duration TEXT)");
        // One table holds two lists, rows of kind "city" and rows of kind "source"; sort_order is
        // filled only for "source" rows.
        db.execSQL("CREATE TABLE stations (kind TEXT, id INTEGER, name TEXT, sort_order INTEGER)");
        // City ids are TEXT here, so saveRecentSearch's delete matches them as exact strings: "12"
        // and "012" count as different cities.
        db.execSQL("CREATE TABLE recent_searches (from_id TEXT, from_name TEXT, to_id TEXT, to_name TEXT, journey_date TEXT)");
        // Ids are INTEGER in this table; the methods bind them as strings, and SQLite's numeric
        // affinity turns a bound "12" into 12 before comparing, so the lookups still match.
        db.execSQL("CREATE TABLE route_filters (from_id INTEGER, from_name TEXT, to_id INTEGER, to_name TEXT, timing TEXT, "
                + "bus_type TEXT, seat_type TEXT, dropping TEXT, boarding TEXT, dinner_break TEXT, bus_class TEXT)");
        db.execSQL("CREATE TABLE route_details (from_id TEXT, to_id TEXT, from_name TEXT, to_name TEXT, return_from_id TEXT, "
                + "return_to_id TEXT, return_from_name TEXT, return_to_name TEXT, journey_date TEXT)");
        db.execSQL("CREATE TABLE contacts (branch_id INTEGER, city_name TEXT, city_code TEXT, name TEXT, address TEXT, "
                + "phone TEXT, email TEXT, fax TEXT, timings TEXT, active_flag INTEGER, enabled_flag INTEGER, branch_count INTEGER)");
        // Derived table: it holds whatever the last updateCities copied from contacts.
        db.execSQL("CREATE TABLE branch_cities (City_Name TEXT, City_Code TEXT)");
        db.execSQL("CREATE TABLE notifications (title TEXT, message TEXT, big_icon TEXT, timestamp TEXT, expiry TEXT)");
        // The seat map's colours: one row, shipped with the app (available, booked, ladies, selected).
        db.execSQL("CREATE TABLE color_schemes (available TEXT, booked TEXT, ladies TEXT, selected TEXT)");
        // The seed row exists only in databases created by this onCreate; getColorSchemes returns
        // it as a one-entry list.
        ContentValues scheme = new ContentValues();
        scheme.put("available", "#C8E6C9");
        scheme.put("booked", "#9E9E9E");
        scheme.put("ladies", "#EC407A");
        scheme.put("selected", "#1565C0");
        db.insert("color_schemes", null, scheme);
    }

    /** The seat map's colour schemes (SeatArrangementActivity uses the last). */
    public List<com.pelvemex.mba.humsafar.response.ColorSchemeResponse.ColorScheme> getColorSchemes() {
        List<com.pelvemex.mba.humsafar.response.ColorSchemeResponse.ColorScheme> schemes = new ArrayList<>();
        // No ORDER BY, so rows come in storage order; try-with-resources closes the cursor even if
        // a constructor throws, and an empty table gives an empty list.
        try (Cursor c = getReadableDatabase().query("color_schemes", new String[]{"available", "booked", "ladies", "selected"},
                null, null, null, null, null)) {
            while (c.moveToNext()) {
                schemes.add(new com.pelvemex.mba.humsafar.response.ColorSchemeResponse.ColorScheme(c.getString(0),
                        c.getString(1), c.getString(2), c.getString(3)));
            }
        }
        return schemes;
    }

    /**
     * Appends without deleting: calling this twice without clearSplashScreens in between stores
     * every item twice. Each row is a separate insert with no transaction, and insert's -1 failure
     * result is not checked, so a row that fails is skipped.
     */
    public void insertSplashScreens(List<SplashResponse.SplashScreen> items) {
        SQLiteDatabase db = getWritableDatabase();
        for (SplashResponse.SplashScreen item : items) {
            ContentValues row = new ContentValues();
            row.put("id", item.getId());
            row.put("title", item.getTitle());
            row.put("image_url", item.getImageUrl());
            row.put("type", item.getType());
            row.put("duration", item.getDuration());
            db.insert("splash_screens", null, row);
        }
    }

    public void clearSplashScreens() {
        getWritableDatabase().delete("splash_screens", null, null);
    }

    /** Empties the cached city lists (table "stations"). */
    public void clearStations() {
        getWritableDatabase().delete("stations", null, null);
    }

    /** Empties the stored recent searches (table "recent_searches"). */
    public void clearRecentSearches() {
        getWritableDatabase().delete("recent_searches", null, null);
    }

    /** Opens the database (the screens that read it call open() and close()). */
    public void open() {
        // The first call creates the file and runs onCreate; the helper keeps the connection, so
        // later getWritableDatabase and getReadableDatabase calls reuse it until close().
        getWritableDatabase();
    }

    /** Stores the city list (table "stations", kind "city"), replacing the one stored before. */
    public void saveCities(List<SourcesResponse.CityInfo> cities) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes only "city" rows, leaving the "source" list that saveSources wrote.
        db.delete("stations", "kind = ?", new String[]{"city"});
        for (SourcesResponse.CityInfo city : cities) {
            ContentValues row = new ContentValues();
            row.put("kind", "city");
            row.put("id", city.getId());
            row.put("name", city.getName());
            db.insert("stations", null, row);
        }
    }

    /** The names of the stored cities (saveCities), in the order stored; none before the first download. */
    public String[] getCityNames() {
        List<String> names = new ArrayList<>();
        // Ordered by rowid, which grows with each insert, so names come back in the order
        // saveCities received them: saving [A, B] yields {"A", "B"}.
        try (Cursor c = getReadableDatabase().query("stations", new String[]{"name"}, "kind = ?",
                new String[]{"city"}, null, null, "rowid")) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        // An empty list becomes a zero-length array, never null.
        return names.toArray(new String[0]);
    }

    /** Stores the main cities of the strip (table "stations", kind "source") with their order. */
    public void saveSources(List<SourcesResponse.CityGroup> sources) {
        SQLiteDatabase db = getWritableDatabase();
        // Replaces only the "source" rows; the city list is kept.
        db.delete("stations", "kind = ?", new String[]{"source"});
        for (SourcesResponse.CityGroup source : sources) {
            ContentValues row = new ContentValues();
            row.put("kind", "source");
            row.put("id", source.getId());
            row.put("name", source.getName());
            row.put("sort_order", source.getOrder());
            db.insert("stations", null, row);
        }
    }

    public List<SourcesResponse.CityGroup> getSources() {
        List<SourcesResponse.CityGroup> sources = new ArrayList<>();
        // Sorted by the server's order value, not by insertion; rows with equal sort_order come
        // back in no fixed order.
        try (Cursor c = getReadableDatabase().query("stations", new String[]{"id", "name", "sort_order"},
                "kind = ?", new String[]{"source"}, null, null, "sort_order")) {
            while (c.moveToNext()) {
                // CityGroup is rebuilt as (id, name, order), matching the projection order above.
                sources.add(new SourcesResponse.CityGroup(c.getInt(0), c.getString(1), c.getInt(2)));
            }
        }
        return sources;
    }

    /** Stores a search as the newest recent search; an earlier search of the same two cities is dropped. */
    public void saveRecentSearch(RecentSearch search) {
        SQLiteDatabase db = getWritableDatabase();
        // Matches both ids, so repeating A→B with a new date removes the old A→B row, while B→A
        // stays a separate entry; the new row then gets the highest rowid, which getRecentSearches
        // lists first. Nothing caps how many searches accumulate.
        db.delete("recent_searches", "from_id = ? AND to_id = ?", new String[]{search.getFromCityId(), search.getToCityId()});
        ContentValues row = new ContentValues();
        row.put("from_id", search.getFromCityId());
        row.put("from_name", search.getFromCity());
        row.put("to_id", search.getToCityId());
        row.put("to_name", search.getToCity());
        row.put("journey_date", search.getDate());
        db.insert("recent_searches", null, row);
    }

    /**
     * Saves the route list's filters for one city pair (comma-joined codes; "" for none), replacing earlier ones.
     * Filters that are all "" are dropped, so the pair then has no saved filters.
     */
    public void applyFilters(int fromId, String fromName, int toId, String toName, String timing, String busType,
                             String seatType, String dropping, String boarding, String dinnerBreak, String busClass) {
        SQLiteDatabase db = getWritableDatabase();
        String[] pair = {String.valueOf(fromId), String.valueOf(toId)};
        // The delete runs before the emptiness check, so every call first discards the pair's old
        // filters.
        db.delete("route_filters", "from_id = ? AND to_id = ?", pair);
        // Example: seven "" arguments concatenate to "", so the method stops after the delete and
        // the pair ends with no row, the same as clearFilters. A null argument concatenates as
        // "null", so it counts as a set filter.
        if ((timing + busType + seatType + dropping + boarding + dinnerBreak + busClass).isEmpty()) {
            return;
        }
        ContentValues row = new ContentValues();
        row.put("from_id", fromId);
        row.put("from_name", fromName);
        row.put("to_id", toId);
        row.put("to_name", toName);
        row.put("timing", timing);
        row.put("bus_type", busType);
        row.put("seat_type", seatType);
        row.put("dropping", dropping);
        row.put("boarding", boarding);
        row.put("dinner_break", dinnerBreak);
        row.put("bus_class", busClass);
        db.insert("route_filters", null, row);
    }

    /** Drops the saved filters of one city pair. */
    public void clearFilters(int fromId, int toId) {
        getWritableDatabase().delete("route_filters", "from_id = ? AND to_id = ?",
                new String[]{String.valueOf(fromId), String.valueOf(toId)});
    }

    public boolean hasSavedFilters(int fromId, int toId) {
        try (Cursor c = getReadableDatabase().query("route_filters", new String[]{"from_id"}, "from_id = ? AND to_id = ?",
                new String[]{String.valueOf(fromId), String.valueOf(toId)}, null, null, null)) {
            // True when at least one row matches; the row's contents are not read.
            return c.moveToFirst();
        }
    }

    /** The id of a stored city (saveCities) by its name, or 0 for an unknown name. */
    public int getCityId(String cityName) {
        try (Cursor c = getReadableDatabase().query("stations", new String[]{"id"}, "kind = ? AND name = ?",
                new String[]{"city", cityName}, null, null, null)) {
            // Exact, case-sensitive name match; with duplicate names, whichever matching row
            // SQLite returns first supplies the id.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * The seven filter getters differ only in the column they ask routeFilter for; each returns ""
     * when the pair has no saved row.
     */
    public String getTimingFilter(int fromId, int toId) {
        return routeFilter(fromId, toId, "timing");
    }

    public String getBusTypeFilter(int fromId, int toId) {
        return routeFilter(fromId, toId, "bus_type");
    }

    public String getSeatTypeFilter(int fromId, int toId) {
        return routeFilter(fromId, toId, "seat_type");
    }

    public String getDroppingFilter(int fromId, int toId) {
        return routeFilter(fromId, toId, "dropping");
    }

    public String getBoardingFilter(int fromId, int toId) {
        return routeFilter(fromId, toId, "boarding");
    }

    public String getDinnerBreakFilter(int fromId, int toId) {
        return routeFilter(fromId, toId, "dinner_break");
    }

    public String getBusClassFilter(int fromId, int toId) {
        return routeFilter(fromId, toId, "bus_class");
    }

    private String routeFilter(int fromId, int toId, String column) {
        // The column goes into the SQL as a name, not bound as a value, so callers pass only the
        // fixed column names used by the getters above.
        try (Cursor c = getReadableDatabase().query("route_filters", new String[]{column}, "from_id = ? AND to_id = ?",
                new String[]{String.valueOf(fromId), String.valueOf(toId)}, null, null, null)) {
            // A missing row and a NULL cell both give "", so this cannot tell an unsaved pair from
            // an empty filter; hasSavedFilters makes that distinction.
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    /** Keeps a multi-city trip's first two legs. */
    public void saveRouteDetail(model.RouteDetailRecord record) {
        ContentValues row = new ContentValues();
        row.put("from_id", record.getFromCityId());
        row.put("to_id", record.getToCityId());
        row.put("from_name", record.getFromCityName());
        row.put("to_name", record.getToCityName());
        row.put("return_from_id", record.getReturnFromCityId());
        row.put("return_to_id", record.getReturnToCityId());
        row.put("return_from_name", record.getReturnFromCityName());
        row.put("return_to_name", record.getReturnToCityName());
        row.put("journey_date", record.getDate());
        // Each call appends a new row; no earlier row is replaced.
        getWritableDatabase().insert("route_details", null, row);
    }

    /** The recent searches, newest first. */
    public List<RecentSearch> getRecentSearches() {
        List<RecentSearch> searches = new ArrayList<>();
        // rowid DESC puts the latest insert first; since saveRecentSearch deletes before
        // inserting, a repeated search moves to the top.
        try (Cursor c = getReadableDatabase().query("recent_searches",
                new String[]{"from_id", "from_name", "to_id", "to_name", "journey_date"}, null, null, null, null, "rowid DESC")) {
            while (c.moveToNext()) {
                RecentSearch search = new RecentSearch();
                search.setFromCityId(c.getString(0));
                search.setFromCityName(c.getString(1));
                search.setToCityId(c.getString(2));
                search.setToCityName(c.getString(3));
                search.setDate(c.getString(4));
                searches.add(search);
            }
        }
        return searches;
    }

    /** The cities that have branches (table "branch_cities", column City_Name), by name. */
    public Cursor getCities() {
        // Returns the open Cursor itself, so the caller must close it. Name sorting uses SQLite's
        // default binary collation, so uppercase initials sort before lowercase ones.
        return getReadableDatabase().query("branch_cities", new String[]{"City_Name", "City_Code"}, null, null, null,
                null, "City_Name");
    }

    /** Empties the stored branches (table "contacts"). */
    public void deleteContacts() {
        // First step of a contacts refresh; branch_cities keeps its old rows until updateCities
        // runs.
        getWritableDatabase().delete("contacts", null, null);
    }

    /**
     * Appends only, so deleteContacts must run first to avoid duplicate branches; each row is a
     * separate insert and failures are not reported.
     */
    public void insertContacts(List<ContactResponse.ContactBranch> branches) {
        SQLiteDatabase db = getWritableDatabase();
        for (ContactResponse.ContactBranch branch : branches) {
            ContentValues row = new ContentValues();
            row.put("branch_id", branch.getBranchId());
            row.put("city_name", branch.getCityName());
            row.put("city_code", branch.getCityCode());
            row.put("name", branch.getName());
            row.put("address", branch.getAddress());
            row.put("phone", branch.getPhone());
            row.put("email", branch.getEmail());
            row.put("fax", branch.getFax());
            row.put("timings", branch.getTimings());
            row.put("active_flag", branch.getActiveFlag());
            row.put("enabled_flag", branch.getEnabledFlag());
            row.put("branch_count", branch.getCount());
            db.insert("contacts", null, row);
        }
    }

    /** Rebuilds the branch cities from the stored branches. */
    public void updateCities() {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the INSERT ... SELECT run as two statements without a transaction.
        // DISTINCT applies to name and code together, so one city listed with two codes gives two
        // rows.
        db.delete("branch_cities", null, null);
        db.execSQL("INSERT INTO branch_cities (City_Name, City_Code) SELECT DISTINCT city_name, city_code FROM contacts");
    }

    /** The code of a branch city, or "" for a city that has no branches. */
    public String getCityCode(String cityName) {
        try (Cursor c = getReadableDatabase().query("branch_cities", new String[]{"City_Code"}, "City_Name = ?",
                new String[]{cityName}, null, null, null)) {
            // If a city name has several codes, the first row returned supplies the code.
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    /** The stored branches of a city, in the order the server gave them. */
    public List<ContactResponse.ContactBranch> getBranchesByCity(String cityName) {
        List<ContactResponse.ContactBranch> branches = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("contacts", new String[]{"branch_id", "city_name", "city_code", "name",
                "address", "phone", "email", "fax", "timings", "active_flag", "enabled_flag", "branch_count"},
                "city_name = ?", new String[]{cityName}, null, null, "rowid")) {
            while (c.moveToNext()) {
                // The constructor arguments follow the projection's column order, index 0 to 11;
                // reordering either list shifts values into the wrong fields.
                branches.add(new ContactResponse.ContactBranch(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getInt(9),
                        c.getInt(10), c.getInt(11)));
            }
        }
        return branches;
    }

    /** Keeps a push message that was shown (MyFireBaseMessagingService); bigIcon is "" for a simple one. */
    public void saveNotification(String title, String message, String bigIcon, String timestamp, String expiry) {
        // Appends one row per call; expiry is stored as given, and nothing here removes old
        // notifications.
        ContentValues row = new ContentValues();
        row.put("title", title);
        row.put("message", message);
        row.put("big_icon", bigIcon);
        row.put("timestamp", timestamp);
        row.put("expiry", expiry);
        getWritableDatabase().insert("notifications", null, row);
    }

    /**
     * Runs only when VERSION exceeds the file's stored version; with an empty body, such a bump
     * leaves existing tables and rows as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
