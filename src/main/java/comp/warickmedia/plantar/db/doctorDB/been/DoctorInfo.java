/*
 * Holds one doctor's id, user name and password; LoginActivity fills all three when registering
 * and reads only the id after a successful login, passing it on to MainActivity.
 */
package comp.warickmedia.plantar.db.doctorDB.been;

public class DoctorInfo {
    private String id;
    private String user_name;
    private String user_password;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }
}
