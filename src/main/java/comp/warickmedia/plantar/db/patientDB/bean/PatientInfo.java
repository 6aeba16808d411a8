/*
 * Plain data holder for one patient: id, name, sex, a long size, a date, height, weight, contact
 * fields, profession and a comment. It only stores what its setters receive and has no logic of
 * its own.
 */
package comp.warickmedia.plantar.db.patientDB.bean;

import java.sql.Date;

public class PatientInfo {
    private String id;
    private String name;
    private String sex;
    /**
     * The primitives size, height and weight read 0 until set, so an unset value looks the same as
     * a stored zero; the object fields read null instead.
     */
    private long size;
    /**
     * A java.sql.Date, so callers holding a java.util.Date or a millisecond value must convert it
     * before calling setDate.
     */
    private Date date;
    private float height;
    private float weight;
    private String phone;
    private String address;
    private String email;
    private String profession;
    private String comment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
