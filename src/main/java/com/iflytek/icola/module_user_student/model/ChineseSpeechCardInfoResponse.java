/*
 * Models a server response as a tree of beans. The top-level data object holds a title, a list of
 * question groups and an untyped tips list. Each group holds questions, a question may point to
 * one source record, and each source holds scored text segments. Every nested bean implements
 * Parcelable, and each Parcel constructor reads fields in exactly the order its writeToParcel
 * writes them. Nested lists go through writeTypedList and are rebuilt with the child type's
 * CREATOR, so parceling one group carries its questions, sources and segments with it; at the top
 * level only the title is parceled.
 */
package com.iflytek.icola.module_user_student.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.iflytek.icola.lib_base.net.EncryptedResponse;

import java.util.List;

/**
 * Wraps the whole payload in one DataBean on top of EncryptedResponse; data stays null until a
 * setter or the code filling the response assigns it, so callers have to check getData before
 * walking the tree.
 */
public class ChineseSpeechCardInfoResponse extends EncryptedResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Top-level payload. Its parcel form carries only title: a DataBean rebuilt through CREATOR
     * has its title but null ques and tips, so code that needs the questions after a parcel round
     * trip has to carry the QuesBeanX items on their own, which are fully parcelable.
     */
    public static class DataBean implements Parcelable {
        /**
         * title : string
         * ques : []
         */

        private String title;
        /**
         * Question groups; null when nothing assigned them, and always null on an instance built
         * from a Parcel.
         */
        private List<QuesBeanX> ques;
        /**
         * Element type is left open, so each item must be cast by the caller; tips is never
         * written to the parcel.
         */
        private List<?> tips;

        /**
         * Leaves every field null, for code that fills the bean through setters.
         */
        public DataBean() {
        }

        /**
         * Reads back the single string writeToParcel writes; adding a field to one side and not
         * the other shifts every later read.
         */
        protected DataBean(Parcel in) {
            title = in.readString();
        }

        /**
         * The static CREATOR is what Parcelable requires and what the framework looks up to
         * rebuild a DataBean from a Parcel.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Only allocates; every slot of the new array is null until the framework fills
                // it.
                return new DataBean[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns the field itself, not a copy, so changes made through the list change this bean.
         */
        public List<QuesBeanX> getQues() {
            return ques;
        }

        public void setQues(List<QuesBeanX> ques) {
            this.ques = ques;
        }

        public List<?> getTips() {
            return tips;
        }

        public void setTips(List<?> tips) {
            this.tips = tips;
        }

        @Override
        public int describeContents() {
            // Zero declares that no file descriptors are among the parceled contents; the nested
            // beans below return the same for the same reason.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
        }

        /**
         * A question group: id, type code, title and its QuesBean items. Unlike DataBean, every
         * field here is parceled, including the nested question list.
         */
        public static class QuesBeanX implements Parcelable {
            private int id;
            private String qtype;
            private String title;
            private List<QuesBean> ques;

            public QuesBeanX() {
            }

            /**
             * Order must mirror writeToParcel: int id, qtype, title, then the typed list.
             * createTypedArrayList builds each element with QuesBean.CREATOR and returns null when
             * a null list was written, so ques can come back null.
             */
            protected QuesBeanX(Parcel in) {
                id = in.readInt();
                qtype = in.readString();
                title = in.readString();
                ques = in.createTypedArrayList(QuesBean.CREATOR);
            }

            public static final Creator<QuesBeanX> CREATOR = new Creator<QuesBeanX>() {
                @Override
                public QuesBeanX createFromParcel(Parcel in) {
                    return new QuesBeanX(in);
                }

                @Override
                public QuesBeanX[] newArray(int size) {
                    return new QuesBeanX[size];
                }
            };

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getQtype() {
                return qtype;
            }

            public void setQtype(String qtype) {
                this.qtype = qtype;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<QuesBean> getQues() {
                return ques;
            }

            public void setQues(List<QuesBean> ques) {
                this.ques = ques;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(qtype);
                dest.writeString(title);
                // writeTypedList writes a count and then each element's own writeToParcel output
                // without any class name, which is why the reader has to name QuesBean.CREATOR
                // explicitly.
                dest.writeTypedList(ques);
            }

            /**
             * One question with its answer, resource code and type, score, two flags, a word score
             * and an optional source. The only declared constructor takes a Parcel and is
             * protected, so code outside this package and its subclasses has no public constructor
             * to call.
             */
            public static class QuesBean implements Parcelable {

                private String answer;
                private int id;
                private String qtype;
                private String rescode;
                private String localAudioUrl;
                private int restype;
                /**
                 * A double here, while wordScore is an int and the segment scores further down are
                 * floats, so comparing or combining them needs explicit conversion.
                 */
                private double score;
                /**
                 * Both flags start false; on the parcel each is one byte, 1 for true, and any
                 * non-zero byte reads back as true.
                 */
                private boolean isHasComplete = false;
                private boolean isStandard = false;
                private int wordScore;
                private SourceBean source;

                public int getWordScore() {
                    return wordScore;
                }

                public void setWordScore(int wordScore) {
                    this.wordScore = wordScore;
                }

                /**
                 * This sequence is the wire format: answer, id, qtype, rescode, restype, score,
                 * source, title, the two flag bytes, localAudioUrl, wordScore. It must match
                 * writeToParcel type for type, and title is read here although its field is
                 * declared further down.
                 */
                protected QuesBean(Parcel in) {
                    answer = in.readString();
                    id = in.readInt();
                    qtype = in.readString();
                    rescode = in.readString();
                    restype = in.readInt();
                    score = in.readDouble();
                    // readParcelable needs a class loader that can find SourceBean; a null source
                    // written by writeParcelable reads back as null.
                    source = in.readParcelable(SourceBean.class.getClassLoader());
                    title = in.readString();
                    isHasComplete = in.readByte() != 0;
                    isStandard = in.readByte() != 0;
                    localAudioUrl = in.readString();
                    wordScore = in.readInt();
                }

                public boolean isHasComplete() {
                    return isHasComplete;
                }

                public void setHasComplete(boolean hasComplete) {
                    isHasComplete = hasComplete;
                }

                public boolean isStandard() {
                    return isStandard;
                }

                public void setStandard(boolean standard) {
                    isStandard = standard;
                }

                public static final Creator<QuesBean> CREATOR = new Creator<QuesBean>() {
                    @Override
                    public QuesBean createFromParcel(Parcel in) {
                        return new QuesBean(in);
                    }

                    @Override
                    public QuesBean[] newArray(int size) {
                        return new QuesBean[size];
                    }
                };

                public String getLocalAudioUrl() {
                    return localAudioUrl;
                }

                public void setLocalAudioUrl(String localAudioUrl) {
                    this.localAudioUrl = localAudioUrl;
                }

                /**
                 * Declared among the accessors but parceled eighth, straight after source.
                 */
                private String title;

                public String getAnswer() {
                    return answer;
                }

                public void setAnswer(String answer) {
                    this.answer = answer;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getQtype() {
                    return qtype;
                }

                public void setQtype(String qtype) {
                    this.qtype = qtype;
                }

                public String getRescode() {
                    return rescode;
                }

                public void setRescode(String rescode) {
                    this.rescode = rescode;
                }

                public int getRestype() {
                    return restype;
                }

                public void setRestype(int restype) {
                    this.restype = restype;
                }

                public double getScore() {
                    return score;
                }

                public void setScore(double score) {
                    this.score = score;
                }

                public SourceBean getSource() {
                    return source;
                }

                public void setSource(SourceBean source) {
                    this.source = source;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Keep this and the Parcel constructor in lockstep; writing an int where the
                    // reader expects a string, or swapping two fields, corrupts every value read
                    // after that point.
                    dest.writeString(answer);
                    dest.writeInt(id);
                    dest.writeString(qtype);
                    dest.writeString(rescode);
                    dest.writeInt(restype);
                    dest.writeDouble(score);
                    // writeParcelable records the class name before the contents, so source is
                    // self-describing, unlike the typed lists, which rely on the reader naming the
                    // CREATOR.
                    dest.writeParcelable(source, flags);
                    dest.writeString(title);
                    dest.writeByte((byte) (isHasComplete ? 1 : 0));
                    dest.writeByte((byte) (isStandard ? 1 : 0));
                    dest.writeString(localAudioUrl);
                    dest.writeInt(wordScore);
                }

                /**
                 * Source record behind a question: audio URL, several pinyin strings, author,
                 * character attributes such as radical, strokes, stroke track and structure, word
                 * and term, article name and category, an id, and the segment list. All scalar
                 * fields are strings, including id, unlike the int ids of QuesBean and QuesBeanX.
                 */
                public static class SourceBean implements Parcelable {

                    private String audioUrl;
                    private String evaluatingPinyin;
                    private String pinyin;
                    private String titlePinyin;
                    private String author;
                    private String authorEvaluatingPinyin;
                    private String id;
                    private String term;
                    private String strokesTrack;
                    private String strokes;
                    private String radical;
                    private String structure;
                    private String word;
                    private String titleEvaluatingPinyin;
                    private String articleName;
                    private String articleCategory;
                    private List<ChineseSegmentModelListBean> chineseSegmentModelList;

                    /**
                     * Read order follows writeToParcel, not field declaration order: after the
                     * pinyin and author strings come radical, strokes, strokesTrack, structure,
                     * word, term, articleCategory, articleName, id, titleEvaluatingPinyin and
                     * lastly the segment list.
                     */
                    protected SourceBean(Parcel in) {
                        audioUrl = in.readString();
                        evaluatingPinyin = in.readString();
                        pinyin = in.readString();
                        titlePinyin = in.readString();
                        author = in.readString();
                        authorEvaluatingPinyin = in.readString();
                        radical = in.readString();
                        strokes = in.readString();
                        strokesTrack = in.readString();
                        structure = in.readString();
                        word = in.readString();
                        term = in.readString();
                        articleCategory = in.readString();
                        articleName = in.readString();
                        id = in.readString();
                        titleEvaluatingPinyin = in.readString();
                        chineseSegmentModelList = in.createTypedArrayList(ChineseSegmentModelListBean.CREATOR);
                    }

                    public static final Creator<SourceBean> CREATOR = new Creator<SourceBean>() {
                        @Override
                        public SourceBean createFromParcel(Parcel in) {
                            return new SourceBean(in);
                        }

                        @Override
                        public SourceBean[] newArray(int size) {
                            return new SourceBean[size];
                        }
                    };

                    public String getTerm() {
                        return term;
                    }

                    public void setTerm(String term) {
                        this.term = term;
                    }

                    public String getArticleCategory() {
                        return articleCategory;
                    }

                    public void setArticleCategory(String articleCategory) {
                        this.articleCategory = articleCategory;
                    }

                    /**
                     * TextUtils.equals is null-safe: this is true only when articleCategory equals
                     * that one-character literal exactly, and false for null or any other value,
                     * including one with extra whitespace.
                     */
                    public boolean isArticle() {
                        return TextUtils.equals(articleCategory, "文");
                    }

                    public String getArticleName() {
                        return articleName;
                    }

                    public void setArticleName(String articleName) {
                        this.articleName = articleName;
                    }

                    public String getTitlePinyin() {
                        return titlePinyin;
                    }

                    public void setTitlePinyin(String titlePinyin) {
                        this.titlePinyin = titlePinyin;
                    }

                    public String getAuthor() {
                        return author;
                    }

                    public void setAuthor(String author) {
                        this.author = author;
                    }

                    public String getAuthorEvaluatingPinyin() {
                        return authorEvaluatingPinyin;
                    }

                    public void setAuthorEvaluatingPinyin(String authorEvaluatingPinyin) {
                        this.authorEvaluatingPinyin = authorEvaluatingPinyin;
                    }

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public String getTitleEvaluatingPinyin() {
                        return titleEvaluatingPinyin;
                    }

                    public void setTitleEvaluatingPinyin(String titleEvaluatingPinyin) {
                        this.titleEvaluatingPinyin = titleEvaluatingPinyin;
                    }

                    public List<ChineseSegmentModelListBean> getChineseSegmentModelList() {
                        return chineseSegmentModelList;
                    }

                    public void setChineseSegmentModelList(List<ChineseSegmentModelListBean> chineseSegmentModelList) {
                        this.chineseSegmentModelList = chineseSegmentModelList;
                    }

                    public String getAudioUrl() {
                        return audioUrl;
                    }

                    public void setAudioUrl(String audioUrl) {
                        this.audioUrl = audioUrl;
                    }

                    public String getEvaluatingPinyin() {
                        return evaluatingPinyin;
                    }

                    public void setEvaluatingPinyin(String evaluatingPinyin) {
                        this.evaluatingPinyin = evaluatingPinyin;
                    }

                    public String getPinyin() {
                        return pinyin;
                    }

                    public void setPinyin(String pinyin) {
                        this.pinyin = pinyin;
                    }

                    public String getRadical() {
                        return radical;
                    }

                    public void setRadical(String radical) {
                        this.radical = radical;
                    }

                    public String getStrokes() {
                        return strokes;
                    }

                    public void setStrokes(String strokes) {
                        this.strokes = strokes;
                    }

                    public String getStrokesTrack() {
                        return strokesTrack;
                    }

                    public void setStrokesTrack(String strokesTrack) {
                        this.strokesTrack = strokesTrack;
                    }

                    public String getStructure() {
                        return structure;
                    }

                    public void setStructure(String structure) {
                        this.structure = structure;
                    }

                    public String getWord() {
                        return word;
                    }

                    public void setWord(String word) {
                        this.word = word;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(audioUrl);
                        dest.writeString(evaluatingPinyin);
                        dest.writeString(pinyin);
                        dest.writeString(titlePinyin);
                        dest.writeString(author);
                        dest.writeString(authorEvaluatingPinyin);
                        dest.writeString(radical);
                        dest.writeString(strokes);
                        dest.writeString(strokesTrack);
                        dest.writeString(structure);
                        dest.writeString(word);
                        dest.writeString(term);
                        dest.writeString(articleCategory);
                        dest.writeString(articleName);
                        dest.writeString(id);
                        dest.writeString(titleEvaluatingPinyin);
                        // Comes after all sixteen strings, so the constructor reads it last with
                        // ChineseSegmentModelListBean.CREATOR; a null list round-trips as null.
                        dest.writeTypedList(chineseSegmentModelList);
                    }

                    /**
                     * One text segment: content, its pinyin, an ordering key, remote and local
                     * audio paths, a status string and five float evaluation values. It also holds
                     * isPlaying and measuredHeight, and both travel through the parcel, so a
                     * rebuilt segment keeps its playing flag and stored height.
                     */
                    public static class ChineseSegmentModelListBean implements Parcelable {
                        /**
                         * audioUrl : string
                         * content : string
                         * sort : string
                         */

                        private String audioUrl;
                        private String content;
                        /**
                         * Held as a string, not a number, so any numeric ordering of segments has
                         * to parse it first.
                         */
                        private String sort;
                        private String contentPinyin;
                        private String localSenAudioUrl;
                        private String cellstatus;
                        private float score;
                        private float standard;
                        private float integrity;
                        private float fluency;
                        private float accuracy;
                        private int measuredHeight;
                        private boolean isPlaying = false;

                        public ChineseSegmentModelListBean() {
                        }

                        /**
                         * Six strings, then the five floats in the order score, standard,
                         * integrity, fluency, accuracy, then the playing byte and finally
                         * measuredHeight, exactly as writeToParcel below writes them.
                         */
                        protected ChineseSegmentModelListBean(Parcel in) {
                            audioUrl = in.readString();
                            content = in.readString();
                            contentPinyin = in.readString();
                            sort = in.readString();
                            localSenAudioUrl = in.readString();
                            cellstatus = in.readString();
                            score = in.readFloat();
                            standard = in.readFloat();
                            integrity = in.readFloat();
                            fluency = in.readFloat();
                            accuracy = in.readFloat();
                            isPlaying = in.readByte() != 0;
                            measuredHeight = in.readInt();
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {
                            dest.writeString(audioUrl);
                            dest.writeString(content);
                            dest.writeString(contentPinyin);
                            dest.writeString(sort);
                            dest.writeString(localSenAudioUrl);
                            dest.writeString(cellstatus);
                            dest.writeFloat(score);
                            dest.writeFloat(standard);
                            dest.writeFloat(integrity);
                            dest.writeFloat(fluency);
                            dest.writeFloat(accuracy);
                            // One byte, 1 or 0; the reader treats any non-zero byte as true.
                            dest.writeByte((byte) (isPlaying ? 1 : 0));
                            dest.writeInt(measuredHeight);
                        }

                        public static final Creator<ChineseSegmentModelListBean> CREATOR = new Creator<ChineseSegmentModelListBean>() {
                            @Override
                            public ChineseSegmentModelListBean createFromParcel(Parcel in) {
                                return new ChineseSegmentModelListBean(in);
                            }

                            @Override
                            public ChineseSegmentModelListBean[] newArray(int size) {
                                return new ChineseSegmentModelListBean[size];
                            }
                        };

                        public int getMeasuredHeight() {
                            return measuredHeight;
                        }

                        public void setMeasuredHeight(int measuredHeight) {
                            this.measuredHeight = measuredHeight;
                        }

                        public String getContentPinyin() {
                            return contentPinyin;
                        }

                        public void setContentPinyin(String contentPinyin) {
                            this.contentPinyin = contentPinyin;
                        }

                        public String getLocalSenAudioUrl() {
                            return localSenAudioUrl;
                        }

                        public void setLocalSenAudioUrl(String localSenAudioUrl) {
                            this.localSenAudioUrl = localSenAudioUrl;
                        }

                        public String getCellstatus() {
                            return cellstatus;
                        }

                        public void setCellstatus(String cellstatus) {
                            this.cellstatus = cellstatus;
                        }

                        public float getScore() {
                            return score;
                        }

                        public void setScore(float score) {
                            this.score = score;
                        }

                        public float getStandard() {
                            return standard;
                        }

                        public void setStandard(float standard) {
                            this.standard = standard;
                        }

                        public float getIntegrity() {
                            return integrity;
                        }

                        public void setIntegrity(float integrity) {
                            this.integrity = integrity;
                        }

                        public float getFluency() {
                            return fluency;
                        }

                        public void setFluency(float fluency) {
                            this.fluency = fluency;
                        }

                        public float getAccuracy() {
                            return accuracy;
                        }

                        public void setAccuracy(float accuracy) {
                            this.accuracy = accuracy;
                        }

                        public boolean isPlaying() {
                            return isPlaying;
                        }

                        public void setPlaying(boolean playing) {
                            isPlaying = playing;
                        }

                        public String getAudioUrl() {
                            return audioUrl;
                        }

                        public void setAudioUrl(String audioUrl) {
                            this.audioUrl = audioUrl;
                        }

                        public String getContent() {
                            return content;
                        }

                        public void setContent(String content) {
                            this.content = content;
                        }

                        public String getSort() {
                            return sort;
                        }

                        public void setSort(String sort) {
                            this.sort = sort;
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }
                    }
                }
            }
        }
    }
}
