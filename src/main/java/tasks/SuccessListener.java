/*
 * Callback that receives a task's successful result.
 */
package tasks;

public interface SuccessListener {
    void accept(Object result);
}
