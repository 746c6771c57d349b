// Backend stand-in: the school introduction, school albums and photos (with the UpdatePhotoServlet) and the daily food.
package standin;

class SchoolServices {
    static void register(Services s) {
    }
}
