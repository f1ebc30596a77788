/*
 * Execution modes a job can ask for; BaseJob defaults to None.
 */
package app.jobs;

public enum ExecutionMode {

   None,
   RequestAudioFocus,
   Timer

}
