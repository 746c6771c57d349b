// Backend stand-in: life sketches (with the LifeSketchUploadServlet), footprints, body checks and morning checks.
package standin;

class LifeServices {
    static void register(Services s) {
    }
}
