/*
 * Checks ExamDB and SubjectDB lookups on the app's database, both by the row id that insert sets
 * on the bean and by exam id. ExamDB gives one exam, or null, for an exam id. SubjectDB gives the
 * subjects of an exam as a list in insertion order.
 */
package com.allenex.app.bookqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.allenex.app.bookqa.view.main.bean.Exam;
import com.allenex.app.bookqa.view.main.bean.Subject;
import com.allenex.app.bookqa.view.main.db.ExamDB;
import com.allenex.app.bookqa.view.main.db.SubjectDB;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DbTest extends AppTestBase {

    @Test
    public void examDbFindsStoredExamsByIdAndExamId() throws Exception {
        ExamDB db = new ExamDB(RuntimeEnvironment.getApplication());
        Exam first = exam("1", "会计从业");
        Exam second = exam("2", "初级会计");
        db.insert(first);
        db.insert(second);

        // insert sets the bean's db id, and find reads the row back by it.
        assertEquals("初级会计", field(db.find(second.getDbId()), "examName"));
        // findAllByExamId takes an int here and returns a single Exam.
        assertEquals(second.getDbId(), db.findAllByExamId(2).getDbId());
        assertEquals("会计从业", field(db.findAllByExamId(1), "examName"));
        // Exam id 3 matches no stored row and gives null.
        assertNull(db.findAllByExamId(3));
    }

    @Test
    public void subjectDbFindsStoredSubjectsByIdAndExamId() {
        Context app = RuntimeEnvironment.getApplication();
        SubjectDB db = new SubjectDB(app);
        Subject basics = subject("11", "会计基础", "1");
        db.insert(basics);
        db.insert(subject("12", "财经法规", "1"));
        db.insert(subject("21", "初级会计实务", "2"));

        assertEquals("会计基础", db.find(basics.getDbId()).getSubjectName());
        List<Subject> ofExam1 = db.findAllByExamId("1");
        // Exam 1 has subjects 11 and 12, returned in the order they were inserted.
        assertEquals(2, ofExam1.size());
        assertEquals("11", ofExam1.get(0).getSubjectId());
        assertEquals("12", ofExam1.get(1).getSubjectId());
        // A second SubjectDB on the same context sees the rows the first one stored.
        assertEquals("2", new SubjectDB(app).findAllByExamId("2").get(0).getExamId());
    }

    /** Exam has no setters (the app only reads it), so its fields are set as stored data would be. */
    private static Exam exam(String examId, String examName) throws Exception {
        Exam exam = new Exam();
        Field id = Exam.class.getDeclaredField("examId");
        Field name = Exam.class.getDeclaredField("examName");
        id.setAccessible(true);
        name.setAccessible(true);
        id.set(exam, examId);
        name.set(exam, examName);
        return exam;
    }

    /**
     * Reads a declared Exam field by name through reflection and returns its raw value.
     */
    private static Object field(Exam exam, String name) throws Exception {
        Field f = Exam.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(exam);
    }

    private static Subject subject(String id, String name, String examId) {
        Subject s = new Subject();
        s.setSubjectId(id);
        s.setSubjectName(name);
        s.setExamId(examId);
        return s;
    }
}
