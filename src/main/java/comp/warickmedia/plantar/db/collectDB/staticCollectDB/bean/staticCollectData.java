/*
 * Data holder for one collection record: patient id, timestamp, byte payload and type, plus a
 * comment and two grid sizes. It has no logic of its own, and every field is filled through the
 * constructors or setters.
 */
package comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean;

import java.sql.Timestamp;

/**
 * 一条采集记录; type 0 为静态, 1 为动态(data 为数据文件路径)
 */
public class staticCollectData {
    /**
     * Stays 0 until setID is called, since no constructor sets it.
     */
    private int ID;
    private String patintID;
    private Timestamp date;
    /**
     * The array is stored as passed, so later changes the caller makes to it show up in the
     * record.
     */
    private byte[] data;
    private String comment;
    /**
     * Starts at 0 and no constructor sets it, so a record counts as static until setType is
     * called.
     */
    private int type;
    private int xSize;
    private int ySize;

    public staticCollectData() {
    }

    public staticCollectData(String patintID, Timestamp date, byte[] data) {
        this.patintID = patintID;
        this.date = date;
        this.data = data;
    }

    /**
     * With the three-argument constructor, both sizes stay 0.
     */
    public staticCollectData(String patintID, Timestamp date, byte[] data, int xSize, int ySize) {
        this(patintID, date, data);
        this.xSize = xSize;
        this.ySize = ySize;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getPatintID() {
        return patintID;
    }

    public void setPatintID(String patintID) {
        this.patintID = patintID;
    }

    public Timestamp getDate() {
        return date;
    }

    public void setDate(Timestamp date) {
        this.date = date;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getxSize() {
        return xSize;
    }

    public void setxSize(int xSize) {
        this.xSize = xSize;
    }

    public int getySize() {
        return ySize;
    }

    public void setySize(int ySize) {
        this.ySize = ySize;
    }
}
