// Stand-in for Firebase Cloud Messaging's topic operation.
package f1;

public class q_2 {
    public static final int SUBSCRIBE = 2;
    public static final int UNSUBSCRIBE = 3;

    public final String topic;
    public final int operation;

    public q_2(String topic, int operation) {
        this.topic = topic;
        this.operation = operation;
    }
}
