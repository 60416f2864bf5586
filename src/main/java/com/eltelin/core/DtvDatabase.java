/*
 * Stores scanned programs and player settings in a local SQLite file through one shared
 * DtvDatabase instance. openDatabase must run first: it opens or creates the file, creates the
 * program, audio, subtitle and setting tables if they are absent, and seeds one default settings
 * row. Programs are keyed by frequency plus program id across three tables. insertProgram writes
 * the program row and then its audio and subtitle rows, getProgram and getPrograms read a row and
 * refill both lists by the same key, and deleteByFrequency removes rows from all three tables. The
 * settings methods read or update only the row whose identity is 1000.
 */
package com.eltelin.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltelin.logging.LogUtil;

import java.io.File;
import java.util.ArrayList;

public class DtvDatabase {
    
    /**
     * Set by openDatabase and shared by every method; it stays null until then.
     */
    public SQLiteDatabase database = null;
    private static DtvDatabase instance = null;

    /**
     * Lazy singleton: the first call creates the instance and every later call returns it; the
     * database is not opened here.
     */
    public static DtvDatabase getInstance() {
        if (instance == null) {
            instance = new DtvDatabase();
        }
        return instance;
    }
    
    /**
     * The table has no primary key or unique constraint, so inserting the same frequency and id
     * twice leaves duplicate rows; the name columns are blobs holding raw bytes.
     */
    private void createProgramTable(SQLiteDatabase p_dtvDb) {
        try {
            String m_query = "create table if not exists ProgramTable("
                    + "programNumber integer, " + "programFreq integer, "
                    + "programId integer, " + "aNum integer, "
                    + "sNum integer, " + "videoPid integer, "
                    + "videoType integer, " + "pcrPid integer, "
                    + "pmtPid integer, " + "iscaprog integer, "
                    + "reserved integer, " + "serviceType integer, "
                    + "providerName blob, " + "programName blob" + ");";
            p_dtvDb.execSQL(m_query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Runs a statement without bound arguments; a null database is only logged and SQL errors are
     * only printed, so callers never see a failure.
     */
    private void execSql( String p_sql ) {
        if( database == null ) {
            LogUtil.info( "SQLiteUtil", " *********error*****dtvDb null in execSql");           
        } else {
            try {
                database.execSQL( p_sql );
            } catch( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a cursor already on its first row, so callers can read columns right after checking
     * getCount; returns null while database is null.
     */
    private Cursor query(String m_query) {
        Cursor cursor = null;
        if (database != null) {
            cursor = database.rawQuery( m_query, null );
            cursor.moveToFirst();
        }
        return cursor;
    }
    
    /**
     * One row per audio stream, tied to its program by frequency and id.
     */
    private void createAudioTable(SQLiteDatabase p_dtvDb) {
        String m_query = "";
        try {
            m_query = "create table if not exists AudioTable(" + "programFreq integer, " + "programId integer, " + "audioPid integer, " + "audioLang integer, "
                    + "audioType integer" + ");";
            p_dtvDb.execSQL(m_query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * One row per subtitle stream; the three language code bytes get separate columns.
     */
    private void createSubtitleTable(SQLiteDatabase p_dtvDb) {
        String m_query = "";
        try {
            m_query = "create table if not exists SubtitleTable("
                    + "programFreq integer, " + "programId integer, "
                    + "subtitlePid integer, " + "isoLanguageCode0 integer, "
                    + "isoLanguageCode1 integer, "
                    + "isoLanguageCode2 integer, "
                    + "subtitlingType integer" + ");";
            p_dtvDb.execSQL(m_query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Seeds the table with one row from a fresh PlaybackConfig only when the table is empty, so
     * stored settings survive repeated opens.
     */
    private void createSettingTable(SQLiteDatabase p_dtvDb) {
        try {
            String m_query = "create table if not exists SettingTable("
                    + "identity integer primary key, " + "firstAccess integer, "
                    + "brightness float, " + "bwOrCt integer, "
                    + "bandWidth integer, " + "country integer, "
                    + "showCa integer" + ");";
            p_dtvDb.execSQL(m_query);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reads through the database field rather than p_dtvDb, which works because openDatabase
        // passes that same field.
        Cursor m_cursor = query("select * from SettingTable;");
        if (m_cursor.getCount() == 0) { // can not found data row
            PlaybackConfig m_Config = new PlaybackConfig();
            try {
                String m_sql = "insert into SettingTable(identity, firstAccess, " + "brightness, bwOrCt, bandWidth, country, showCa) values(" + m_Config.identity + ", "
                        + m_Config.firstAccess + ", " + m_Config.brightness + ", " + m_Config.bwOrCt + ", " + m_Config.bandWidth + ", " + m_Config.country + ", "
                        + m_Config.showCa + ");";
                p_dtvDb.execSQL(m_sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        m_cursor.close();

    }
    
    /**
     * Returns the first matching program with both stream lists loaded by two more queries, or
     * null when no row has this id and frequency.
     */
    public ProgramInfo getProgram(short p_progId, int p_progFreq) {
        Cursor m_cur = null;

        ProgramInfo m_program = new ProgramInfo();
        m_cur = query("select * from ProgramTable where programId="
                         + p_progId + " and programFreq=" + p_progFreq + ";");
        if (m_cur.getCount() != 0) {

            m_program.programNumber = m_cur.getShort(m_cur
                    .getColumnIndex("programNumber"));
            m_program.programFreq = m_cur.getInt(
                    m_cur.getColumnIndex("programFreq"));
            m_program.programId = m_cur.getShort(
                    m_cur.getColumnIndex("programId"));
            // aNum and sNum are read as shorts and narrowed to byte, matching the byte fields they
            // were stored from.
            m_program.audioNum = (byte) m_cur.getShort(
                    m_cur.getColumnIndex("aNum"));
            m_program.subtitleNum = (byte) m_cur.getShort(
                    m_cur.getColumnIndex("sNum"));

            m_program.videoPid = m_cur.getShort(
                    m_cur.getColumnIndex("videoPid"));
            m_program.videoType = m_cur.getShort(
                    m_cur.getColumnIndex("videoType"));
            m_program.pcrPid = m_cur.getShort(
                    m_cur.getColumnIndex("pcrPid"));

            m_program.pmtPid = m_cur.getShort(
                    m_cur.getColumnIndex("pmtPid"));
            m_program.isCaProgram = m_cur.getShort(
                    m_cur.getColumnIndex("iscaprog"));
            m_program.reserved = m_cur.getShort(
                    m_cur.getColumnIndex("reserved"));

            m_program.serviceType = (byte) m_cur.getInt(
                    m_cur.getColumnIndex("serviceType"));

            m_program.providerName = m_cur.getBlob(
                    m_cur.getColumnIndex("providerName"));
            m_program.programName = m_cur.getBlob(
                    m_cur.getColumnIndex("programName"));
            
            // The lists come from their own tables, not from aNum and sNum, so the counts and list
            // sizes can differ if rows were added or deleted separately.
            m_program.audioList = getAudioList( m_program.programFreq, m_program.programId );
            m_program.subtitleList = getSubtitleList( m_program.programFreq, m_program.programId );
            
            m_cur.close();
        } else {
            m_cur.close();
            m_program = null;
        }
        return m_program;
    }

    /**
     * Returns an empty list, never null, when no audio rows match.
     */
    public ArrayList getAudioList( int p_freq, short p_progId ) {
        ArrayList m_alist = new ArrayList();
        Cursor m_cursor = query("select * from AudioTable where programId=" + p_progId + " and programFreq=" + p_freq + ";" );
        if( m_cursor.getCount() != 0 ) {
            while( !m_cursor.isAfterLast() ) {
                AudioInfo m_audio = new AudioInfo();
                m_audio.audioPid = m_cursor.getShort( m_cursor.getColumnIndex("audioPid") );
                // Bytes were stored as signed integers, so a stored -56 reads back as short -56
                // and casts to the same byte 0xC8.
                m_audio.audioLang = (byte)m_cursor.getShort( m_cursor.getColumnIndex("audioLang") );
                m_audio.audioType = (byte)m_cursor.getShort( m_cursor.getColumnIndex("audioType") );
                m_alist.add( m_audio );
                m_cursor.moveToNext();
            }
        }
        m_cursor.close();
        return m_alist;
    }
    
    /**
     * Updates only the identity 1000 row; if no such row exists the statement changes nothing and
     * reports no error.
     */
    public void setBrightness( float p_brightness ) {
        String m_sql = "update SettingTable set brightness=" + p_brightness + " where identity=1000;";

        execSql( m_sql );
    }
    
    /**
     * Removes the programs and their stream rows for one frequency; each delete runs separately,
     * so a failing one does not stop the others.
     */
    public void deleteByFrequency( int p_freq ) {
        String m_sql = "delete from ProgramTable where programFreq=" + p_freq + ";";
        execSql( m_sql );
        m_sql = "delete from AudioTable where programFreq=" + p_freq + ";";
        execSql( m_sql );
        m_sql = "delete from SubtitleTable where programFreq=" + p_freq + ";";
        execSql( m_sql );
    }
    
    /**
     * Inserts one row per non-null entry and skips nulls; the list is cast to AudioInfo elements,
     * so any other element type throws ClassCastException.
     */
    public void insertAudioList( int p_freq, short p_progId, ArrayList p_alist ) {
        for( AudioInfo m_audio : (ArrayList<AudioInfo>)p_alist ) {
            if( m_audio == null ) continue;
            
            String m_sql = "insert into AudioTable(programFreq, programId, audioPid, audioLang, audioType) values(" + p_freq + ", " + p_progId
                    + ", " + m_audio.audioPid + ", " + m_audio.audioLang + ", " + m_audio.audioType + ");";
            
            execSql( m_sql );
        }
    }
    
    public void insertProgram(ProgramInfo p_progInfo) {
        if( p_progInfo != null ) {
            // Bound arguments in column order; the byte[] names are stored as blobs.
            Object[] args = new Object[14];
            
            args[0] = p_progInfo.programNumber;
            args[1] = p_progInfo.programFreq;
            args[2] = p_progInfo.programId;
            args[3] = p_progInfo.audioNum;
            args[4] = p_progInfo.subtitleNum;
            
            args[5] = p_progInfo.videoPid;
            args[6] = p_progInfo.videoType;
            args[7] = p_progInfo.pcrPid;
            args[8] = p_progInfo.pmtPid;
            args[9] = p_progInfo.isCaProgram;
            
            args[10] = p_progInfo.reserved;
            args[11] = p_progInfo.serviceType;
            args[12] = p_progInfo.providerName;
            args[13] = p_progInfo.programName;
            
            String m_query = "insert into ProgramTable(programNumber, programFreq, programId, aNum, sNum, "
                    + "videoPid, videoType, pcrPid, pmtPid, iscaprog, reserved, serviceType, providerName, programName) "
                    + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
            
            // Called directly on database rather than through execSql, so SQL errors here
            // propagate to the caller and the stream lists are then not written.
            database.execSQL( m_query, args );
            insertAudioList( p_progInfo.programFreq, p_progInfo.programId, p_progInfo.audioList );
            insertSubtitleList( p_progInfo.programFreq, p_progInfo.programId, p_progInfo.subtitleList );
        }
    }
    
    /**
     * Rewrites the service type and both names on every row matching id and frequency; bound
     * arguments keep the raw name bytes intact, and errors are only printed.
     */
    public void updateProgramService(short p_progId, int p_progFreq, byte p_serviceType, byte[] p_providerName, byte[] p_programName) {
        Object[] args = new Object[5];
        
        args[0] = p_serviceType;
        args[1] = p_providerName;
        args[2] = p_programName;
        args[3] = p_progId;
        args[4] = p_progFreq;
        
        String m_query = "update ProgramTable set serviceType=?, providerName=?, programName=? where programId=? and programFreq=?;";
        
        try {
            database.execSQL( m_query, args );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Sets iscaprog, which getPrograms uses to hide rows when showCa is not 1.
     */
    public void updateCaProgram(short p_progId, int p_progFreq, int p_iscaprog) {
        Object[] args = new Object[3];
        
        args[0] = p_iscaprog;
        args[1] = p_progId;
        args[2] = p_progFreq;
        
        String m_query = "update ProgramTable set iscaprog=? where programId=? and programFreq=?;";
        try {
            database.execSQL( m_query, args );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * open database, and if not exist, create it
     */
    public SQLiteDatabase openDatabase() {
        // Fixed absolute path; when the file is absent its parent directory is created first.
        String m_dbName = "data/data/com.eltelin.user/databases/DtvDb.db";
        LogUtil.info( "SQLiteUtil", " db name is :" + m_dbName);
        File file = new File( m_dbName );
        // An existing file is opened read-write as is; otherwise a new file is created.
        if( file.exists() ) {
            database = SQLiteDatabase.openDatabase(m_dbName, null, SQLiteDatabase.OPEN_READWRITE);
        } else {
            
            File parentDir = file.getParentFile();
            if( !parentDir.exists()){
                parentDir.mkdirs();
            }
            database = SQLiteDatabase.openOrCreateDatabase(m_dbName, null);
        }

        // Table creation runs on every open; "if not exists" leaves tables that are already
        // present untouched.
        createProgramTable( database );
        createAudioTable( database );
        createSubtitleTable( database );
        createSettingTable( database );
        return database;
    }
    
    /**
     * Returns an empty list, never null, when no subtitle rows match.
     */
    public ArrayList getSubtitleList( int p_freq, short p_progId ) {
        ArrayList m_slist = new ArrayList();
        Cursor m_cursor = query("select * from SubtitleTable where programId=" + p_progId + " and programFreq=" + p_freq + ";" );
        if( m_cursor.getCount() != 0 ) {
            while( !m_cursor.isAfterLast() ) {
                RawRecord m_subtitle = new RawRecord();
                m_subtitle.subtitlePid = m_cursor.getShort( m_cursor.getColumnIndex("subtitlePid") );

                
                // Each language byte comes from its own column and is narrowed back to a byte.
                m_subtitle.isoLanguageCode[0] = (byte)m_cursor.getShort( m_cursor.getColumnIndex("isoLanguageCode0") );
                m_subtitle.isoLanguageCode[1] = (byte)m_cursor.getShort( m_cursor.getColumnIndex("isoLanguageCode1") );
                m_subtitle.isoLanguageCode[2] = (byte)m_cursor.getShort( m_cursor.getColumnIndex("isoLanguageCode2") );
                m_subtitle.subtitlingType = (byte)m_cursor.getShort( m_cursor.getColumnIndex("subtitlingType") );
                
                m_slist.add( m_subtitle );
                m_cursor.moveToNext();
            }
        }
        m_cursor.close();
        return m_slist;   
    }
    
    /**
     * Updates firstAccess on the identity 1000 row only.
     */
    public void setFirstAccess( int p_mode ) {
        String m_sql = "update SettingTable set firstAccess=" + p_mode + " where identity=1000;";

        execSql( m_sql );
    }

    /**
     * Same pattern as insertAudioList: one row per non-null RawRecord, with the three language
     * bytes spread over their columns.
     */
    public void insertSubtitleList( int p_freq, short p_progId, ArrayList p_slist ) {     
        for( RawRecord m_sub : (ArrayList<RawRecord>)p_slist ) {
            if( m_sub == null ) continue;
            
            String m_sql = "insert into SubtitleTable(programFreq, programId, subtitlePid, isoLanguageCode0, "
                    + "isoLanguageCode1, isoLanguageCode2, subtitlingType) values(" + p_freq + ", " + p_progId + ", " + m_sub.subtitlePid
                    + ", " + m_sub.isoLanguageCode[0] + ", " + m_sub.isoLanguageCode[1] + ", " + m_sub.isoLanguageCode[2] + ", " + m_sub.subtitlingType + ");";
            
            execSql( m_sql );
        }

    }
    
    /**
     * Closes the shared connection; the field keeps the closed object, and getInstance still
     * returns this instance.
     */
    public void close() {
        database.close();
    }
    
    /**
     * Updates bandWidth on the identity 1000 row only.
     */
    public void setBandWidth( int p_width ) {
        String m_sql = "update SettingTable set bandWidth=" + p_width + " where identity=1000;";

        execSql( m_sql );
    }
   
    
    /**
     * Loads every program, or only those with iscaprog 0 unless showCa is 1, each with its audio
     * and subtitle lists; returns null rather than an empty list when nothing matches.
     */
    public ArrayList getPrograms() {
        Cursor m_cursor = null;
        
        PlaybackConfig m_Config = getSettings();
        if (m_Config.showCa == 1) {// 1 show all program
            m_cursor = query("select * from ProgramTable;");
        } else {// 0 show no ca program
            m_cursor = query("select * from ProgramTable where iscaprog=0;");
        }

        ArrayList m_programList = new ArrayList();
        if(m_cursor.getCount() != 0) {
            while (!m_cursor.isAfterLast()) {
                ProgramInfo m_program = new ProgramInfo();
                m_program.programNumber = m_cursor.getShort(m_cursor
                        .getColumnIndex("programNumber"));
                m_program.programFreq = m_cursor.getInt(
                        m_cursor.getColumnIndex("programFreq"));
                m_program.programId = m_cursor.getShort(
                        m_cursor.getColumnIndex("programId"));
                m_program.audioNum = (byte) m_cursor.getShort(
                        m_cursor.getColumnIndex("aNum"));
                m_program.subtitleNum = (byte) m_cursor.getShort(
                        m_cursor.getColumnIndex("sNum"));

                m_program.videoPid = m_cursor.getShort(
                        m_cursor.getColumnIndex("videoPid"));
                m_program.videoType = m_cursor.getShort(
                        m_cursor.getColumnIndex("videoType"));
                m_program.pcrPid = m_cursor.getShort(
                        m_cursor.getColumnIndex("pcrPid"));

                m_program.pmtPid = m_cursor.getShort(
                        m_cursor.getColumnIndex("pmtPid"));
                m_program.isCaProgram = m_cursor.getShort(
                        m_cursor.getColumnIndex("iscaprog"));
                m_program.reserved = m_cursor.getShort(
                        m_cursor.getColumnIndex("reserved"));

                m_program.serviceType = (byte) m_cursor.getInt(
                        m_cursor.getColumnIndex("serviceType"));

                m_program.providerName = m_cursor.getBlob(
                        m_cursor.getColumnIndex("providerName"));
                m_program.programName = m_cursor.getBlob(
                        m_cursor.getColumnIndex("programName"));
                
                // Two extra queries per program, keyed by the same frequency and id.
                m_program.audioList = getAudioList( m_program.programFreq, m_program.programId );
                m_program.subtitleList = getSubtitleList( m_program.programFreq, m_program.programId );
                
                m_programList.add( m_program );
                m_cursor.moveToNext();
            }
            m_cursor.close();
        } else {
            m_cursor.close();
            return null;
        }

        return m_programList;
    }


    /**
     * Controls whether getPrograms includes rows with non-zero iscaprog.
     */
    public void setShowCa( int p_enable ) {
        String m_sql = "update SettingTable set showCa=" + p_enable + " where identity=1000;";

        execSql( m_sql );
    }
    
    /**
     * Returns the stored settings from the identity 1000 row, or null when that row is absent;
     * identity itself keeps the PlaybackConfig default rather than being read back.
     */
    public PlaybackConfig getSettings() {
        PlaybackConfig m_Config = new PlaybackConfig();
        Cursor cursor = query("select * from SettingTable where identity=1000;");
        if(cursor.getCount() != 0) {
            m_Config.firstAccess = cursor.getInt(cursor.getColumnIndex("firstAccess"));
            m_Config.brightness = cursor.getFloat(cursor.getColumnIndex("brightness"));
            m_Config.bwOrCt = cursor.getInt(cursor.getColumnIndex("bwOrCt"));
            m_Config.bandWidth = cursor.getInt(cursor.getColumnIndex("bandWidth"));
            m_Config.country = cursor.getInt(cursor.getColumnIndex("country"));
            m_Config.showCa = cursor.getInt(cursor.getColumnIndex("showCa"));
            cursor.close();
        } else {
            cursor.close();
            return null;
        }
        

        return m_Config;
    }
    
}
