// Backend stand-in: school notices, teacher notices, the principal's mailbox and the FileUploadServlet.
package standin;

class NoticeServices {
    static void register(Services s) {
    }
}
