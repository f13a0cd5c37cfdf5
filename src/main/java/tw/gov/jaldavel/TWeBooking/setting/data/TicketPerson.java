package tw.gov.jaldavel.TWeBooking.setting.data;

/**
 * One row of the TicketPerson table: a person whose ID is used to book tickets.
 */
public class TicketPerson extends TicketPersonItemData {
    private String PersonID = "";
    private int IsPassport;
    private String Nickname = "";
    private String UpdateTime = "";
    private String CreateTime = "";

    public String getPersonID() {
        return PersonID;
    }

    public void setPersonID(String personID) {
        PersonID = personID;
    }

    public int getIsPassport() {
        return IsPassport;
    }

    public void setIsPassport(int isPassport) {
        IsPassport = isPassport;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
}
