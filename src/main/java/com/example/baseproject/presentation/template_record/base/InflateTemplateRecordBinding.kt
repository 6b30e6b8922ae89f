/*
 * This exposes the generated FragmentTemplateRecordBinding inflate as an (inflater, parent,
 * attachToParent) lambda.
 */
package com.example.baseproject.presentation.template_record.base

import android.view.LayoutInflater
import android.view.ViewGroup
import com.example.baseproject.databinding.FragmentTemplateRecordBinding

internal val inflateTemplateRecordBinding: (LayoutInflater, ViewGroup?, Boolean) -> FragmentTemplateRecordBinding =
    FragmentTemplateRecordBinding::inflate
