// Stand-in for Zendesk Support's Request: a support request as the service keeps it.
package zendesk.support;

public class Request {
    private final String id;
    private final String status;
    private final String description;

    Request(String id, String status, String description) {
        this.id = id;
        this.status = status;
        this.description = description;
    }

    @Override
    public String toString() {
        return "Request{id=" + id + ", status=" + status + ", description=" + description + "}";
    }
}
