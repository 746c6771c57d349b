// Backend stand-in: attendance records and the class message board.
package standin;

class MessageServices {
    static void register(Services s) {
    }
}
