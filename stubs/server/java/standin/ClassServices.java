// Backend stand-in: class albums, class notices, the timetable and homework.
package standin;

class ClassServices {
    static void register(Services s) {
    }
}
