/*
 * Keeps the on-device SQLite store for the geofence code. The constructor fixes the file name and
 * schema version 10. Android calls onCreate to build the current schema in a new file, and
 * onUpgrade to migrate a file stored at an older version. The store holds a duplicates table keyed
 * by a push hash, geofence groups, geofence campaigns and zones that both refer to a group, and
 * three inbox tables. The migration chain in onUpgrade ends with the same columns as onCreate for
 * the tables it touches, so a schema change needs both methods edited and the version raised.
 */
package com.draderen.library.geofence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The framework opens the file lazily on the first readable or writable database request. It then
 * chooses onCreate for a file with no version, or onUpgrade when the stored version is lower than
 * the one passed to super.
 */
class CampaignDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Kept only so onUpgrade can read the inbox validity offset from PreferenceStore while
     * migrating version 2 files.
     */
    private Context context;

    public CampaignDatabaseHelper(final Context context)
    {
        // The null cursor factory selects the default cursors. Raising the version to 11 requires
        // a new case 10 at the end of onUpgrade, or existing users keep the old columns.
        super(context, "mmmdb.sqlite", null, 10);
        this.context = context;
    }

    /**
     * Runs once on an empty file, so only the duplicates table needs IF NOT EXISTS. The other
     * plain CREATE TABLE statements cannot meet an existing table here.
     */
    @Override
    public void onCreate(final SQLiteDatabase db)
    {
        // The primary key on pushHash allows one row per hash. A second insert of the same hash
        // conflicts instead of adding a row.
        final String createDuplicatesTableQuery = "CREATE TABLE IF NOT EXISTS duplicates "
                + "(pushHash VARCHAR(40) PRIMARY KEY,"
                + "pushTime INTEGER);";
        db.execSQL(createDuplicatesTableQuery);
        // With AUTOINCREMENT, inserting a null gg_id takes a new id larger than any used before,
        // so ids of deleted groups are not handed out again.
        final String createGeofenceGroupsTable = "CREATE TABLE geofencegroups ("
                + "\n" + "gg_id INTEGER " + " PRIMARY KEY AUTOINCREMENT DEFAULT NULL,"
                + "\n" + "gg TEXT DEFAULT NULL);";
        db.execSQL(createGeofenceGroupsTable);
        // c_id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so rows take whatever id the
        // caller supplies. gg_id ties each campaign to a row in geofencegroups. Here bh is an
        // INTEGER, while the column of the same name in geofencezones is TEXT.
        final String createGeofenceCampaignsTable = "CREATE TABLE geofencecampaigns ("
                + "\n" + " c_id INTEGER " + " PRIMARY KEY,"
                + "\n" + " ct TEXT default null,"
                + "\n" + " utmc TEXT default null,"
                + "\n" + " utms TEXT default null,"
                + "\n" + " utmm TEXT default null,"
                + "\n" + " utmo TEXT default null,"
                + "\n" + " utmt TEXT default null,"
                + "\n" + " si INTEGER default 0,"
                + "\n" + " sd TEXT default null,"
                + "\n" + " sm TEXT default null,"
                + "\n" + " mh TEXT default null,"
                + "\n" + " wd TEXT default null,"
                + "\n" + " gv INTEGER default NULL,"
                + "\n" + " gg_id INTEGER,"
                + "\n" + " gf INTEGER default 0,"
                + "\n" + " gt INTEGER default 0,"
                + "\n" + " go INTEGER default 0,"
                + "\n" + " gr INTEGER default 0,"
                + "\n" + " gs INTEGER default 0,"
                + "\n" + " mt INTEGER default 0,"
                + "\n" + " bh INTEGER default 0,"
                + "\n" + " rd INTEGER default 0,"
                + "\n" + " iu TEXT default null,"
                + "\n" + " sbp INTEGER default 0,"
                + "\n" + " foreign key (gg_id) references geofencegroups(gg_id));";
        db.execSQL(createGeofenceCampaignsTable);
        // The UNIQUE constraint makes a zone with the same lat, lng, rad and gg_id conflict rather
        // than add a second row. The same circle may still appear once in each group.
        final String createGeofenceZonesTable = "CREATE TABLE geofencezones ("
                + "\n" + " g_id INTEGER " + " PRIMARY KEY AUTOINCREMENT,"
                + "\n" + " lat INTEGER,"
                + "\n" + " lng INTEGER,"
                + "\n" + " rad INTEGER,"
                + "\n" + " gg_id INTEGER,"
                + "\n" + " ri INTEGER DEFAULT 0,"
                + "\n" + " ib TEXT default null,"
                + "\n" + " n TEXT default null,"
                + "\n" + " bh TEXT default null,"
                + "\n" + " foreign key (gg_id) references geofencegroups(gg_id),"
                + "\n" + " UNIQUE (lat," + "\n" + " lng," + "\n" + " rad," + "\n" + " gg_id));";
        db.execSQL(createGeofenceZonesTable);
        // Columns match the push inbox table name for name. Both are keyed by a caller-supplied
        // c_id and carry rd and vd.
        final String createCampaignsInbox = "CREATE TABLE campaignsinbox ("
                + "\n" + " c_id INTEGER " + " PRIMARY KEY,"
                + "\n" + " ct TEXT default null,"
                + "\n" + " utmc TEXT default null,"
                + "\n" + " utms TEXT default null,"
                + "\n" + " utmm TEXT default null,"
                + "\n" + " utmo TEXT default null,"
                + "\n" + " utmt TEXT default null,"
                + "\n" + " si INTEGER default 0,"
                + "\n" + " sd TEXT default null,"
                + "\n" + " sm TEXT default null,"
                + "\n" + " mh TEXT default null,"
                + "\n" + " wd TEXT default null,"
                + "\n" + " rd INTEGER default 0,"
                + "\n" + " vd INTEGER default 0,"
                + "\n" + " iu TEXT default null,"
                + "\n" + " sbp INTEGER default 0);";
        db.execSQL(createCampaignsInbox);
        // The upgrade path creates this table with only six columns in case 2, then adds the rest
        // in cases 4 and 6 to 9. Those cases must keep matching this list.
        final String createPushCampaignsInbox = "CREATE TABLE pushcampaignsinbox ("
                + "\n" + " c_id INTEGER " + " PRIMARY KEY,"
                + "\n" + " ct TEXT default null,"
                + "\n" + " utmc TEXT default null,"
                + "\n" + " utms TEXT default null,"
                + "\n" + " utmm TEXT default null,"
                + "\n" + " utmo TEXT default null,"
                + "\n" + " utmt TEXT default null,"
                + "\n" + " si INTEGER default 0,"
                + "\n" + " sd TEXT default null,"
                + "\n" + " sm TEXT default null,"
                + "\n" + " mh TEXT default null,"
                + "\n" + " wd TEXT default null,"
                + "\n" + " rd INTEGER default 0,"
                + "\n" + " vd INTEGER default 0,"
                + "\n" + " iu TEXT default null,"
                + "\n" + " sbp INTEGER default 0);";
        db.execSQL(createPushCampaignsInbox);
        // Keyed by p_id rather than c_id. Unlike the other inboxes, sd is an INTEGER here. The
        // trailing co, dt and lt columns are added on upgrade by cases 2 and 3.
        final String createPullCampaignsInbox = "CREATE TABLE pullcampaignsinbox ("
                + "\n" + " p_id INTEGER PRIMARY KEY,"
                + "\n" + " ct TEXT default null,"
                + "\n" + " utmc TEXT default null,"
                + "\n" + " utms TEXT default null,"
                + "\n" + " utmm TEXT default null,"
                + "\n" + " utmo TEXT default null,"
                + "\n" + " utmt TEXT default null,"
                + "\n" + " ts INTEGER default 0,"
                + "\n" + " sd INTEGER default 0,"
                + "\n" + " vd INTEGER default 0,"
                + "\n" + " iu TEXT default null,"
                + "\n" + " tit TEXT default null,"
                + "\n" + " txt TEXT default null,"
                + "\n" + " si INTEGER default 0,"
                + "\n" + " yv TEXT default null,"
                + "\n" + " cn TEXT default null,"
                + "\n" + " se TEXT default null,"
                + "\n" + " tsd TEXT default null,"
                + "\n" + " thd TEXT default null,"
                + "\n" + " msd TEXT default null,"
                + "\n" + " mhd TEXT default null,"
                + "\n" + " psd TEXT default null,"
                + "\n" + " phd TEXT default null,"
                + "\n" + " co TEXT default null, dt TEXT default null, lt TEXT default null);";
        db.execSQL(createPullCampaignsInbox);
    }

    /**
     * Each case holds one version step, keyed by the version it starts from. For example, an
     * oldVersion of 7 runs cases 7, 8 and 9 and then leaves the switch. An oldVersion outside 1 to
     * 9 runs no statement. Every ALTER TABLE ADD COLUMN assumes the column is absent, because
     * SQLite rejects adding a duplicate column and the exception ends the upgrade.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
    {
        // Shared by all cases, but only case 2 assigns it.
        Cursor cursor;
        // Each case falls through so that all later migrations are applied too
        switch (oldVersion)
        {
            // Adds the ib and n columns that onCreate puts into geofencezones.
            case 1:
                final String addInactivityBlacklistColumnQuery = "ALTER TABLE geofencezones ADD COLUMN ib TEXT DEFAULT NULL;";
                db.execSQL(addInactivityBlacklistColumnQuery);
                final String addDefaultZoneColumnQuery = "ALTER TABLE geofencezones ADD COLUMN n TEXT DEFAULT NULL;";
                db.execSQL(addDefaultZoneColumnQuery);
            // The braces give case 2 its own scope. That lets case 4 declare alterGeofenceQuery2
            // again, since locals of a switch otherwise share one block and a repeated name would
            // not compile.
            case 2:
            {
                // Existing inbox rows get 0 from the column default before the UPDATE below
                // replaces it.
                final String alterCampaignsInboxQuery = "ALTER TABLE campaignsinbox ADD COLUMN vd INTEGER DEFAULT 0;";
                db.execSQL(alterCampaignsInboxQuery);
                // Fill the new "vd" column from "rd" plus the inbox push validity offset
                final String updateCampaignsInboxQuery = "UPDATE campaignsinbox SET vd = (rd + " + PreferenceStore.getInboxPushValidityTimeOffset(context) + ");";
                // rawQuery does not run the statement until the cursor is stepped, so moveToFirst
                // is what applies the UPDATE. close then releases the cursor. The offset's string
                // form is spliced into the SQL, and every row gets the same value: with rd 1000
                // and an offset of 500, vd becomes 1500.
                cursor = db.rawQuery(updateCampaignsInboxQuery, null);
                cursor.moveToFirst();
                cursor.close();
                // Adds rd to geofence campaigns at default 0. Unlike the inbox, no value is
                // derived for existing rows.
                final String alterGeofenceQuery2 = "ALTER TABLE geofencecampaigns ADD COLUMN rd INTEGER DEFAULT 0;";
                db.execSQL(alterGeofenceQuery2);
                // IF NOT EXISTS leaves an existing table untouched. Only the six listed columns
                // are created here; iu, sbp, ct, the utm columns, mh and wd come from later cases.
                final String createPushCampaignsInbox = "CREATE TABLE IF NOT EXISTS pushcampaignsinbox ("
                        + "\n" + " c_id INTEGER " + " PRIMARY KEY,"
                        + "\n" + " si INTEGER default 0,"
                        + "\n" + " sd TEXT default null,"
                        + "\n" + " sm TEXT default null,"
                        + "\n" + " rd INTEGER default 0,"
                        + "\n" + " vd INTEGER default 0);";
                db.execSQL(createPushCampaignsInbox);
                // Created with iu already present, so case 4 does not add iu to this table. ct,
                // the utm columns, dt and lt come from cases 3, 6 and 7.
                final String createPullCampaignsInbox = "CREATE TABLE IF NOT EXISTS pullcampaignsinbox ("
                        + "\n" + " p_id INTEGER PRIMARY KEY,"
                        + "\n" + " ts INTEGER default 0,"
                        + "\n" + " sd INTEGER default 0,"
                        + "\n" + " vd INTEGER default 0,"
                        + "\n" + " iu TEXT default null,"
                        + "\n" + " tit TEXT default null,"
                        + "\n" + " txt TEXT default null,"
                        + "\n" + " si INTEGER default 0,"
                        + "\n" + " yv TEXT default null,"
                        + "\n" + " cn TEXT default null,"
                        + "\n" + " se TEXT default null,"
                        + "\n" + " tsd TEXT default null,"
                        + "\n" + " thd TEXT default null,"
                        + "\n" + " msd TEXT default null,"
                        + "\n" + " mhd TEXT default null,"
                        + "\n" + " psd TEXT default null,"
                        + "\n" + " phd TEXT default null,"
                        + "\n" + " co TEXT default null);";
                db.execSQL(createPullCampaignsInbox);
            }
            // Adds bh to both zones and campaigns with different types, TEXT and INTEGER, matching
            // onCreate. It also adds dt and lt to the pull inbox.
            case 3:
                final String addBusyHoursColumnQuery = "ALTER TABLE geofencezones ADD COLUMN bh TEXT DEFAULT NULL;";
                db.execSQL(addBusyHoursColumnQuery);
                final String addGeofenceCampaignBusyHourColumnQuery = "ALTER TABLE geofencecampaigns ADD COLUMN bh INTEGER DEFAULT 0;";
                db.execSQL(addGeofenceCampaignBusyHourColumnQuery);
                final String addCoordinatesColumnQuery = "ALTER TABLE pullcampaignsinbox ADD COLUMN dt TEXT DEFAULT NULL;";
                db.execSQL(addCoordinatesColumnQuery);
                final String addCoordinatesColumnQuery2 = "ALTER TABLE pullcampaignsinbox ADD COLUMN lt TEXT DEFAULT NULL;";
                db.execSQL(addCoordinatesColumnQuery2);
            // Adds iu and sbp to the geofence campaign, campaign inbox and push inbox tables. The
            // pull inbox is left out because case 2 created it with iu, and it has no sbp in
            // onCreate either.
            case 4:
                final String alterGeofenceQuery = "ALTER TABLE geofencecampaigns ADD COLUMN iu TEXT DEFAULT NULL;";
                db.execSQL(alterGeofenceQuery);
                final String alterGeofenceQuery2 = "ALTER TABLE geofencecampaigns ADD COLUMN sbp INTEGER DEFAULT 0;";
                db.execSQL(alterGeofenceQuery2);
                final String alterInboxQuery = "ALTER TABLE campaignsinbox ADD COLUMN iu TEXT DEFAULT NULL;";
                db.execSQL(alterInboxQuery);
                final String alterInboxQuery2 = "ALTER TABLE campaignsinbox ADD COLUMN sbp INTEGER DEFAULT 0;";
                db.execSQL(alterInboxQuery2);
                final String alterPushInboxQuery = "ALTER TABLE pushcampaignsinbox ADD COLUMN iu TEXT DEFAULT NULL;";
                db.execSQL(alterPushInboxQuery);
                final String alterPushInboxQuery2 = "ALTER TABLE pushcampaignsinbox ADD COLUMN sbp INTEGER DEFAULT 0;";
                db.execSQL(alterPushInboxQuery2);
            // These three columns exist only in geofencecampaigns, as in onCreate.
            case 5:
                final String alterGeofenceQuery3 = "ALTER TABLE geofencecampaigns ADD COLUMN gr INTEGER DEFAULT 0;";
                db.execSQL(alterGeofenceQuery3);
                final String alterGeofenceQuery4 = "ALTER TABLE geofencecampaigns ADD COLUMN gs INTEGER DEFAULT 0;";
                db.execSQL(alterGeofenceQuery4);
                final String alterGeofenceQuery5 = "ALTER TABLE geofencecampaigns ADD COLUMN mt INTEGER DEFAULT 0;";
                db.execSQL(alterGeofenceQuery5);
            // ct goes into all four campaign tables, keeping them aligned with onCreate.
            case 6:
                final String alterGeofenceQuery6 = "ALTER TABLE geofencecampaigns ADD COLUMN ct TEXT DEFAULT NULL;";
                db.execSQL(alterGeofenceQuery6);
                final String alterInboxQuery6 = "ALTER TABLE pullcampaignsinbox ADD COLUMN ct TEXT DEFAULT NULL;";
                db.execSQL(alterInboxQuery6);
                final String alterInboxQuery7 = "ALTER TABLE campaignsinbox ADD COLUMN ct TEXT DEFAULT NULL;";
                db.execSQL(alterInboxQuery7);

                final String alterPushInboxQuery6 = "ALTER TABLE pushcampaignsinbox ADD COLUMN ct TEXT DEFAULT NULL;";
                db.execSQL(alterPushInboxQuery6);
            // Repeats one pattern five times: each utm column name is held in a local and added as
            // nullable TEXT to all four campaign tables. For example, utmc becomes four ALTER
            // statements, one each for geofencecampaigns, pullcampaignsinbox, campaignsinbox and
            // pushcampaignsinbox.
            case 7:
                final String utmc = "utmc";
                final String alterGeofenceQuery7 = "ALTER TABLE geofencecampaigns ADD COLUMN " + utmc + " TEXT DEFAULT NULL;";
                db.execSQL(alterGeofenceQuery7);
                final String alterInboxQuery8 = "ALTER TABLE pullcampaignsinbox ADD COLUMN " + utmc + " TEXT DEFAULT NULL;";
                db.execSQL(alterInboxQuery8);
                final String alterInboxQuery9 = "ALTER TABLE campaignsinbox ADD COLUMN " + utmc + " TEXT DEFAULT NULL;";
                db.execSQL(alterInboxQuery9);

                final String alterPushInboxQuery22 = "ALTER TABLE pushcampaignsinbox ADD COLUMN " + utmc + " TEXT DEFAULT NULL;";
                db.execSQL(alterPushInboxQuery22);
                final String utms = "utms";
                final String alterGeofenceQuery8 = "ALTER TABLE geofencecampaigns ADD COLUMN " + utms + " TEXT DEFAULT NULL;";
                db.execSQL(alterGeofenceQuery8);
                final String alterInboxQuery10 = "ALTER TABLE pullcampaignsinbox ADD COLUMN " + utms + " TEXT DEFAULT NULL;";
                db.execSQL(alterInboxQuery10);
                final String alterInboxQuery11 = "ALTER TABLE campaignsinbox ADD COLUMN " + utms + " TEXT DEFAULT NULL;";
                db.execSQL(alterInboxQuery11);

                final String alterPushInboxQuery222 = "ALTER TABLE pushcampaignsinbox ADD COLUMN " + utms + " TEXT DEFAULT NULL;";
                db.execSQL(alterPushInboxQuery222);
                final String utmm = "utmm";
                final String alterGeofenceQuery9 = "ALTER TABLE geofencecampaigns ADD COLUMN " + utmm + " TEXT DEFAULT NULL;";
                db.execSQL(alterGeofenceQuery9);
                final String alterInboxQuery12 = "ALTER TABLE pullcampaignsinbox ADD COLUMN " + utmm + " TEXT DEFAULT NULL;";
                db.execSQL(alterInboxQuery12);
                final String alterInboxQuery13 = "ALTER TABLE campaignsinbox ADD COLUMN " + utmm + " TEXT DEFAULT NULL;";
                db.execSQL(alterInboxQuery13);

                final String alterPushInboxQuery2222 = "ALTER TABLE pushcampaignsinbox ADD COLUMN " + utmm + " TEXT DEFAULT NULL;";
                db.execSQL(alterPushInboxQuery2222);
                final String utmo = "utmo";
                final String alterGeofenceQuery10 = "ALTER TABLE geofencecampaigns ADD COLUMN " + utmo + " TEXT DEFAULT NULL;";
                db.execSQL(alterGeofenceQuery10);
                final String alterInboxQuery14 = "ALTER TABLE pullcampaignsinbox ADD COLUMN " + utmo + " TEXT DEFAULT NULL;";
                db.execSQL(alterInboxQuery14);
                final String alterInboxQuery15 = "ALTER TABLE campaignsinbox ADD COLUMN " + utmo + " TEXT DEFAULT NULL;";
                db.execSQL(alterInboxQuery15);

                final String alterPushInboxQuery22222 = "ALTER TABLE pushcampaignsinbox ADD COLUMN " + utmo + " TEXT DEFAULT NULL;";
                db.execSQL(alterPushInboxQuery22222);

                final String utmt = "utmt";
                final String alterGeofenceQuery11 = "ALTER TABLE geofencecampaigns ADD COLUMN " + utmt + " TEXT DEFAULT NULL;";
                db.execSQL(alterGeofenceQuery11);
                final String alterInboxQuery16 = "ALTER TABLE pullcampaignsinbox ADD COLUMN " + utmt + " TEXT DEFAULT NULL;";
                db.execSQL(alterInboxQuery16);
                final String alterInboxQuery17 = "ALTER TABLE campaignsinbox ADD COLUMN " + utmt + " TEXT DEFAULT NULL;";
                db.execSQL(alterInboxQuery17);

                final String alterPushInboxQuery222222 = "ALTER TABLE pushcampaignsinbox ADD COLUMN " + utmt + " TEXT DEFAULT NULL;";
                db.execSQL(alterPushInboxQuery222222);

            // mh is added to three tables. The pull inbox has no mh column in onCreate, so it is
            // left out here too.
            case 8:
                final String alterGeofenceQuery12 = "ALTER TABLE geofencecampaigns ADD COLUMN mh TEXT DEFAULT NULL;";
                db.execSQL(alterGeofenceQuery12);
                final String alterInboxQuery18 = "ALTER TABLE campaignsinbox ADD COLUMN mh TEXT DEFAULT NULL;";
                db.execSQL(alterInboxQuery18);
                final String alterPushQuery = "ALTER TABLE pushcampaignsinbox ADD COLUMN mh TEXT DEFAULT NULL;";
                db.execSQL(alterPushQuery);
            // The last step, from version 9 to 10, is the only case that runs for a file stored at
            // version 9. Like case 8, it skips the pull inbox.
            case 9:
                final String alterGeofencedCampaignsQuery = "ALTER TABLE geofencecampaigns ADD COLUMN wd TEXT DEFAULT NULL;";
                db.execSQL(alterGeofencedCampaignsQuery);
                final String alterInboxCampaignsQuery = "ALTER TABLE campaignsinbox ADD COLUMN wd TEXT DEFAULT NULL;";
                db.execSQL(alterInboxCampaignsQuery);
                final String alterPushCampaignsQuery = "ALTER TABLE pushcampaignsinbox ADD COLUMN wd TEXT DEFAULT NULL;";
                db.execSQL(alterPushCampaignsQuery);
        }

    }
}
