package com.dortefen.walle.ext.share.model;

import java.io.Serializable;

/**
 * The score the share component gives for a share task.
 */
public class TaskScoreBean implements Serializable {
}
