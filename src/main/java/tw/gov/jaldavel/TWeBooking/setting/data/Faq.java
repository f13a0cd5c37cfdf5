package tw.gov.jaldavel.TWeBooking.setting.data;

/**
 * One FAQ entry as the FAQ service returns it, with the question and answer in Chinese and in
 * English.
 */
public class Faq extends FaqItemData {
    private int QuestOrder;
    private String Question = "";
    private String Question_en = "";
    private String Answer = "";
    private String Answer_en = "";
    private String CreateTime = "";

    public void setQuestOrder(int questOrder) {
        QuestOrder = questOrder;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public String getQuestion_en() {
        return Question_en;
    }

    public void setQuestion_en(String question_en) {
        Question_en = question_en;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    public String getAnswer_en() {
        return Answer_en;
    }

    public void setAnswer_en(String answer_en) {
        Answer_en = answer_en;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
}
