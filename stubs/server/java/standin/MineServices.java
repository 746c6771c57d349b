// Backend stand-in: the profile (PersonalInfoUpdateServlet), password, feedback, contacts and cameras.
package standin;

class MineServices {
    static void register(Services s) {
    }
}
