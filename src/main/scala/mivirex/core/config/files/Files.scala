/*
 * Adds file support to config fields: an implicit type turns strings into File objects with a null
 * default. Two field options throw FileArgumentException when a given path is not a directory or
 * does not exist. Both checks pass when no value is given.
 */
package mivirex.core.config

import java.io.File

package object files {

  implicit object FileFieldType extends SupportedFieldType[File] {
    def default() = null
    def fromString(s : String) : File = new File(s)
  }

  object DirectoryType extends OptionBuilder
  class Directory extends FieldOption[File] {
    def identity() = DirectoryType
    override def checkOptionValue[U >: File](name: String, v: Option[U]) : Unit ={
      v match {
        case Some(file) => {
          val f = file.asInstanceOf[File]
          if (!f.isDirectory) {
            throw new FileArgumentException(f"$name%s: ${f.getPath}%s is not a directory!")
          }
        }
        case None =>
      }
    }
  }

  def Directory[T] = new Directory

  object MustExistType extends OptionBuilder
  class MustExist extends FieldOption[File] {
    def identity() = MustExistType
    override def checkOptionValue[U >: File](name: String, v: Option[U]) : Unit = {
      val fileExists = v map ( f => f.asInstanceOf[File].exists )
      val path = v map ( f => f.asInstanceOf[File].getPath) getOrElse ("no file specified")

      // Only a supplied file that is missing fails; for None the result is None, so the "no file
      // specified" fallback is never reported.
      if (fileExists == Some(false)) {
        throw new FileArgumentException(f"$name%s: File <$path%s> not exists!")
      }
    }
  }

  def MustExist[T] = new MustExist

  class FileArgumentException(m : String) extends ConfigurationException(m)

}
