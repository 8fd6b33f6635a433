/*
 * Collects the names of disk-cache entries. Each nested holder pairs a folder name (DIR_NAME) with
 * a file name (FILE_NAME) for one kind of cached data, such as homework lists, speech-work command
 * words, textbooks, units, banners or the homework blackboard. The classes are never created, and
 * only the string constants are meant to be read.
 */
package com.iflytek.edu.zzy.const_p;

import java.io.File;

public class DiskCacheConst {
    /**
     * Throwing here stops anyone from creating the outer holder, even through reflection.
     */
    private DiskCacheConst() {
        throw new RuntimeException("you cannot new DiskCacheConst!");
    }

    /**
     * Cache location for character stroke data. Unlike the other holders it is not final.
     */
    public static class CharacterStrokeInfo {
        /**
         * This is the only DIR_NAME with a trailing File.separator, so plain concatenation gives
         * "stroke_data/character_stroke" where the separator is "/". The other DIR_NAME values
         * have no trailing separator.
         */
        public static final String DIR_NAME = "stroke_data" + File.separator; /*书法数据缓存文件夹名称*/
        public static final String FILE_NAME = "character_stroke";

        private CharacterStrokeInfo() {
            throw new RuntimeException("you cannot new CharacterStrokeInfo!");
        }
    }

    /**
     * Folder and file for the cached list of rapid-calculation homework.
     */
    public final static class RapidCalcInfo {
        public static final String DIR_NAME = "rapid_calc_homework";/*作业数据缓存文件夹名*/
        public static final String FILE_NAME = "rapid_calc_homework_info"; /*作业List 缓存*/

        private RapidCalcInfo() {
            throw new RuntimeException("you cannot new RapidCalcInfo!");
        }
    }

    /**
     * Folder and file for the homework list on the competition home page. It is kept apart from
     * RapidCalcInfo by a different DIR_NAME.
     */
    public final static class RapidCalcCompetitionInfo {
        public static final String DIR_NAME = "rapidcalc_competition_work";/*比赛首页作业数据缓存文件夹名*/
        public static final String FILE_NAME = "rapidcalc_competition_workinfo"; /*比赛首页作业List 缓存*/

        private RapidCalcCompetitionInfo() {
            throw new RuntimeException("you cannot new RapidCalcCompetitionInfo!");
        }
    }

    /**
     * Folder and file for the cached list of English work.
     */
    public final static class EnglishIntensiveTrainingWorkInfo {
        public static final String DIR_NAME = "english_work";/*英语作业数据缓存文件夹名*/
        public static final String FILE_NAME = "english_intensive_training_workinfo"; /*英语作业List 缓存*/

        private EnglishIntensiveTrainingWorkInfo() {
            throw new RuntimeException("you cannot new EnglishIntensiveTrainingWorkInfo!");
        }
    }

    /**
     * Folder and file for the cached list of Chinese preview work.
     */
    public final static class ChinesePreViewWorkListInfors {
        public static final String DIR_NAME = "chinese_preview_work";/*语文预习作业数据缓存文件夹名*/
        public static final String FILE_NAME = "chinese_preview_work_infors"; /*语文预习作业List 缓存*/

        private ChinesePreViewWorkListInfors() {
            throw new RuntimeException("you cannot new ChinesePreViewWorkListInfors!");
        }
    }

    /**
     * Cache for the command words of Chinese speech work on the home page.
     */
    public final static class ChineseSpeechWorkListInfors {
        public static final String DIR_NAME = "chinese_speech_work";/*首页语文作业，语音作业命令词*/
        public static final String FILE_NAME = "chinese_speech_work_infors"; /*语文作业，语音作业命令词缓存*/

        private ChineseSpeechWorkListInfors() {
            throw new RuntimeException("you cannot new ChineseSpeechWorkListInfors!");
        }
    }

    /**
     * Cache for the command words of general speech work. Its DIR_NAME differs from the Chinese
     * speech holder.
     */
    public final static class SpeechWorkListInfors {
        public static final String DIR_NAME = "speech_work";/*首页作业，语音作业命令词*/
        public static final String FILE_NAME = "speech_work_infors"; /*作业，语音作业命令词缓存*/

        private SpeechWorkListInfors() {
            throw new RuntimeException("you cannot new SpeechWorkListInfors!");
        }
    }

    /**
     * Cache for textbook units within speech work. "unit" and "book" are the shortest folder names
     * here, and each DIR_NAME in this class is distinct.
     */
    public final static class SpeechBookUnitInfors {
        public static final String DIR_NAME = "unit";/*首页语音作业-》教材-》单元*/
        public static final String FILE_NAME = "unit_infors"; /*首页语音作业-》教材-》单元缓存*/

        private SpeechBookUnitInfors() {
            throw new RuntimeException("you cannot new SpeechBookUnitInfors!");
        }
    }

    /**
     * Cache for the textbooks used by speech work.
     */
    public final static class SpeechBookInfors {
        public static final String DIR_NAME = "book";/*首页语音作业-》教材*/
        public static final String FILE_NAME = "book_infors"; /*首页语音作业-》教材缓存*/

        private SpeechBookInfors() {
            throw new RuntimeException("you cannot new SpeechBookInfors!");
        }
    }

    /**
     * Cache for banner data.
     */
    public final static class BannerInfors {
        public static final String DIR_NAME = "banner";/*广告栏*/
        public static final String FILE_NAME = "bannerinfors_infors"; /*广告栏缓存*/

        private BannerInfors() {
            throw new RuntimeException("you cannot new BannerInfors!");
        }
    }

    /**
     * Cache for the homework blackboard. Because these strings name locations on disk, renaming
     * any of them means data stored under the old name is no longer found there.
     */
    public final static class BlackBoardInfors {
        public static final String DIR_NAME = "black_board"; /*作业黑板*/
        public static final String FILE_NAME = "black_board_infors";/*作业黑板缓存*/

        private BlackBoardInfors() {
            throw new RuntimeException("you cannot new BlackBoardInfors!");
        }
    }
}
