// Stand-in for Zendesk Support's CreateRequest: a support request the user writes.
package zendesk.support;

public class CreateRequest {
    private String description;

    public void setDescription(String description) {
        this.description = description;
    }

    String getDescription() {
        return description;
    }
}
