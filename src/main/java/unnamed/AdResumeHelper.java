package unnamed;

public class AdResumeHelper {

    public static void resume() {
        // No banner state is kept, so there is nothing to resume.
    }
}
