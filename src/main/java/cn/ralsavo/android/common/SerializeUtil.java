/*
 * Stores objects in files with Java serialization, reads them back, and copies one model type into
 * another through a Gson round trip. Every method catches its own exceptions, so a failure shows
 * only as a printed trace, a log line or a null result.
 */
package cn.ralsavo.android.common;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtil {

    /**
     * 将javabean类序列化到指定的文件
     * @param <T>
     *
     * @param path 文件的路径
     *
     */
    public static <T> void writeObject(T obj, String path) {
        try {
            File fileRoot = new File(path);
            String parentPath = fileRoot.getPath();
            if (!new File(parentPath).exists()) {
                new File(parentPath).mkdirs();
            }

            if (fileRoot.exists()) {
                fileRoot.delete();
            }
            FileOutputStream fos;

            fos = new FileOutputStream(fileRoot);

            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            oos.flush();
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从指定的文件中反序列化javabean
     * @param <T>
     *
     * @param path 文件的路径
     */
    @SuppressWarnings("unchecked")
    public static <T> T readObject(String path) {
        try {
            if (new File(path).exists()) {
                FileInputStream fis = new FileInputStream(new File(path));
                ObjectInputStream ois = new ObjectInputStream(fis);
                T ret = null;
                // The cast to T is erased at run time, so a wrong type surfaces as a
                // ClassCastException at the caller's assignment, outside this try.
                ret = (T) ois.readObject();
                ois.close();
                return ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Creates the parent folders when they are absent, then overwrites the file. obj and
     * everything it references must be Serializable, or writeObject throws and the error is only
     * logged.
     */
    public static <T> void writeObject(T obj, File file) {
        try {
            String path = file.getParent();
            if (!new File(path).exists()) {
                DebugUtil.debug("Serialize", "目录不存在，创建");
                new File(path).mkdirs();
            } else {
                DebugUtil.debug("Serialize", "目录已经存在");
            }

            FileOutputStream fos;

            fos = new FileOutputStream(file);

            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            oos.flush();
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
            DebugUtil.debug("Serialize", "序列化错误，" + e.getMessage() +
                    file.getAbsolutePath());
        }

    }


    /**
     * model A 转化为 model B
     */
    public static <B> B modelAToB(Object as, Class<B> type) {
        // Fields are matched by JSON name, so properties of as with no same-named field in type
        // are dropped; any Gson failure returns null.
        try {
            Gson gson = new Gson();
            return gson.fromJson(gson.toJson(as), type);
        } catch (Exception e) {
            return null;
        }
    }

}
