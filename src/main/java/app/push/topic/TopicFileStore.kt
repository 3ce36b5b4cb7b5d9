/*
 * Persists subscribed topics as empty marker files in one directory under the app's files dir,
 * each file named topic, separator, type. initDir must run first, since every other call builds
 * its paths from dir. Loading rebuilds beans from the file names alone.
 */
package app.push.topic

import android.content.Context
import java.io.File

class TopicFileStore {

    val separator = "-"
    val dirName = "remote-push-top"

    var dir = ""

    fun initDir(context: Context) {
        val file = File(context.filesDir, dirName)
        if (!file.exists()) {
            file.mkdirs()
        }
        dir = file.absolutePath
    }

    fun getFileName(bean: TopicBean): String {
        return bean.mTopic + separator + bean.mType
    }

    fun loadTopics(): MutableList<TopicBean> {
        val dirFile = File(dir)
        val result = ArrayList<TopicBean>()
        // list() returns null if the directory is missing or unreadable, which yields an empty
        // list.
        val fileNames = dirFile.list()
        if (fileNames != null) {
            for (name in fileNames) {
                // A topic or type that contains the separator gives more than two parts and its
                // file is skipped; news-fr with type en splits into three and is dropped.
                val splits = name.split(separator)
                var bean: TopicBean? = null
                if (splits.size == 2) {
                    bean = TopicBean(splits[0], splits[1])
                }
                if (bean != null) {
                    result.add(bean)
                }
            }
        }
        return result
    }

    fun saveTopic(bean: TopicBean) {
        val fileName = getFileName(bean)
        val dest = dir + File.separator + fileName
        val file = File(dest)
        // Saving twice is harmless: an existing marker is left as is.
        if (!file.exists()) {
            file.createNewFile()
        }
    }

    fun deleteTopic(bean: TopicBean) {
        val fileName = getFileName(bean)
        val src = dir + File.separator + fileName
        val srcFile = File(src)
        if (srcFile.exists()) {
            srcFile.delete()
        }
    }
}
