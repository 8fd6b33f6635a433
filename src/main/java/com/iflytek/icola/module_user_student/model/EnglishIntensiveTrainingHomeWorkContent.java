package com.iflytek.icola.module_user_student.model;

/**
 * The content of a queued English intensive-training homework, kept as JSON in its row. The
 * module reads no member of it yet.
 */
public class EnglishIntensiveTrainingHomeWorkContent {
}
