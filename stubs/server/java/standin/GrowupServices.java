// Backend stand-in: weekly evaluations, scores, subjects, terms, health knowledge and health reminders.
package standin;

class GrowupServices {
    static void register(Services s) {
    }
}
